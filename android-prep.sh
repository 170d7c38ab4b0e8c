#!/bin/bash
# Makes Android libraries (AARs, apklibs) and resources usable by a plain Maven build.
# usage: android-prep.sh <src/main dir> <build dir>   (libraries already copied to <build dir>/aar/{main,test})
set -euo pipefail
main=$1; out=$2
aar=$out/aar
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/generated-sources/apklib"

# unzip each library into its own folder; an AAR's classes.jar (and libs/*.jar) into the class
# output folder, an apklib's Java sources into a source root
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
  for f in "$aar/$kind"/*.aar "$aar/$kind"/*.apklib; do
    [ -e "$f" ] || continue
    d=${f%.*}
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # an apklib's libs/ holds an old support library that would hide 28.0.0's classes
      [ -e "$j" ] && [[ $f != *.apklib ]] && unzip -q -o "$j" -d "$dest"
    done
    [ -d "$d/src" ] && cp -r "$d/src/." "$out/generated-sources/apklib/"
  done
done
# viewpagerindicator 2.4.1 hides a method that API 35's LinearLayout declares protected
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$out/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"

# aapt: app resources first (first -S wins), then every library's; one R class per library package
res_args=(-S "$main/res")
pkgs=()
for d in "$aar"/main/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/src" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# tell Robolectric where the binary resources are (it reads this file from the test class path)
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
PROPS
