package com.sk.vas.np.calllog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Pair;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pages through the call log 1000 rows at a time and accumulates every page in static maps. All
 * loader instances therefore share the rows and the offset; each keeps its own filters.
 */
public class CallLogLoader extends AsyncTaskLoader {

    /**
     * Keyed by call id, so fetching the same rows again replaces entries instead of duplicating
     * them.
     */
    private static Map<Long, CallLogBean> callLogBeans = new ConcurrentHashMap<>();
    /**
     * Maps each number with "*281" stripped to the date of the first plus call seen for it.
     * resetQueryState() does not clear it.
     */
    private static Map<String, Long> plusAddressDates = new ConcurrentHashMap<>();

    private static int loadOffset = 0;
    private static boolean fetchFinished = false;
    private static AtomicBoolean contentChanged = new AtomicBoolean(false);
    private LogTag logTag;
    private AtomicBoolean plusFilter = new AtomicBoolean(false);
    private AtomicReference<String> numberFilter = new AtomicReference<>(null);

    public CallLogLoader(Context context, Bundle bundle) {
        super(context);
        logTag = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
        // Each loader keeps its own filters. A null bundle means no plus filter and no number
        // filter.
        plusFilter.set(false);
        numberFilter.set(null);
        if(bundle != null) {
            plusFilter.set(bundle.getBoolean("plus"));
            numberFilter.set(bundle.getString("number"));
        }
        LogUtil.info(logTag, "+++ CallLogsLoader called! +++ [" + plusFilter.get() + "]");
    }

    /**
     * Call this before reloading from scratch. Setting contentChanged makes onStartLoading force a
     * query instead of regrouping cached rows.
     */
    public static void resetQueryState() {
        loadOffset = 0;
        fetchFinished = false;
        contentChanged.set(true);
        if (callLogBeans != null)
            callLogBeans.clear();
    }

    public static boolean removeCallLogBean(CallLogBean callLogBean) {
        return callLogBeans.values().remove(callLogBean);
    }

    /**
     * 이 함수는 백그라운드 쓰레드에서 돌아감으로 UI 작업을 하면 안된다.
     */
    @Override
    public Pair<Integer, List<List<CallLogBean>>> loadInBackground() {
        LogUtil.error(logTag, "+++ " + "loadInBackground() called!!! +++ " + " [" + plusFilter.get() + "] ");

        final List<CallLogBean> fetched = new ArrayList<>();
        fetched.addAll(ContactSmsQuery.queryCallLogs(getContext(), 1000, loadOffset, new String[0]));

        if (contentChanged.get()) {
            contentChanged.set(false);
        }

        // An empty page marks the end of the log. The offset rewinds to 0 and the groups are still
        // built from everything accumulated, with a fetched count of 0.
        if (fetched.size() == 0) {
            fetchFinished = true;
            loadOffset = 0;
            return buildGroups(0);
        }

        // The offset advances only after a non-empty page.
        loadOffset += 1000;
        LogUtil.error(logTag, "loadInBackground fetched.size() : " + fetched.size());

        //Build call_log_map and plus_address_map on FullArrayList<Long-CallLogBean> callLogBeans
        for (CallLogBean callLogBean : fetched) {
            LogUtil.verbose(logTag, "### callLogBean = " + callLogBean.name + " | " + callLogBean.number);
            callLogBeans.put(callLogBean.id, callLogBean);
            if ( ! TextUtils.isEmpty(callLogBean.number)) {
                // A plus call is one whose number starts with "*281" or whose plusNumber is set.
                // Its address has every "*281" removed, e.g. "*28112345" becomes "12345".
                if (callLogBean.number.startsWith("*281") || callLogBean.plusNumber != null) {
                    String plusAddress = callLogBean.number.replaceAll("\\*281", "");
                    // Only the first date seen for an address is kept, so fetch order decides
                    // which date that is.
                    if (plusAddressDates.get( plusAddress) == null)
                        plusAddressDates.put(plusAddress, callLogBean.date);
                }
            }
        }

        return buildGroups(fetched.size());
    }

    private boolean hasPlusAddress(String plusAddress) {
        Long date = plusAddressDates.get(plusAddress);
        return date != null;
    }

    /**
     * @param numOfFetched
     * @return Pair<FetchedCount, Groups>
     */
    private Pair<Integer, List<List<CallLogBean>>> buildGroups(int numOfFetched) {
        List<List<CallLogBean>> returnThis = new ArrayList<>();

        //Build grouped_call_logs
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.KOREA);
        if (callLogBeans.size() > 0) {
            List<CallLogBean> logList = new ArrayList<>(callLogBeans.values());
            // Grouping compares each entry only with the last entry of the current group, so it
            // depends on this sort order.
            Collections.sort(logList);

            List<CallLogBean> fst = new ArrayList<>();
            // The first sorted entry seeds a group without any filtering. That group is filtered
            // after the loop.
            fst.add(logList.get(0));
            returnThis.add(fst);

            final int len = logList.size();
            for (int i = 1; i < len; i++) {
                List<CallLogBean> lastGroup = returnThis.get(returnThis.size() - 1);
                CallLogBean leading = lastGroup.get(lastGroup.size() - 1);
                CallLogBean element = logList.get(i);

                // Once a group's last entry has no number, every following entry joins that group
                // whatever the filter says.
                if (TextUtils.isEmpty(leading.number)) {    //Consider other situation such as Anonymous
                    if (plusFilter.get()) {
                        if (!TextUtils.isEmpty(element.number)
                                && hasPlusAddress( element.number.replaceAll("\\*281", ""))) {
                            lastGroup.add(element);
                        } else {
                            lastGroup.add(element);
                        }
                    } else {
                        lastGroup.add(element);
                    }
                } else {                                    //Consider normal situation
                    // Whole days since the epoch in UTC, e.g. 172,800,000 ms / 86,400,000 = day 2.
                    // "Same day" therefore means the same UTC date.
                    long lDate = leading.date / (1000 * 60 * 60 * 24);
                    long eDate = element.date / (1000 * 60 * 60 * 24);

                    // Plus mode drops entries with no number or that are not plus calls. An entry
                    // with the same number on the same day joins the group. Otherwise it starts a
                    // new group only if its address is known.
                    if (plusFilter.get()) {
                        if (TextUtils.isEmpty(element.number))
                            continue;

                        String plusAddressOfLeading = leading.number.replaceAll("\\*281", "");
                        String plusAddressOfElement = element.number.replaceAll("\\*281", "");
                        if (element.plusNumber == null && !element.number.startsWith("*281"))
                            continue;
                        if (hasPlusAddress(plusAddressOfLeading)
                                && leading.number.equals(element.number) && lDate == eDate) {
                            lastGroup.add(element);
                            continue;
                        }
                        if (!hasPlusAddress(plusAddressOfElement))
                            continue;
                    } else {
                        // Normal mode drops plus calls. An entry with the same number on the same
                        // day joins the group; anything else starts a new group.
                        if ((element.number != null && element.number.startsWith("*281")) || element.plusNumber != null)
                            continue;
                        if (leading.number.equals(element.number)) {
                            if (lDate == eDate) {
                                lastGroup.add(element);
                                continue;
                            }
                        }
                    }

                    List<CallLogBean> r = new ArrayList<>();
                    r.add(element);
                    Collections.sort(r);
                    returnThis.add(r);
                }
            }
        }

        // Plus mode drops the seed group if its head has no number or an unknown address.
        // Otherwise a non-plus head is removed, and the group is dropped if its head is still not
        // a plus call.
        if (plusFilter.get() && returnThis.size() > 0) {
            List<CallLogBean> oldest = returnThis.get(0);
            if (oldest.get(0).number == null) {
                returnThis.remove(oldest);
            } else if ( ! hasPlusAddress(oldest.get(0).number.replaceAll("\\*281", ""))) {
                returnThis.remove(oldest);
            } else {
                if (oldest.size() > 1 && ! oldest.get(0).number.startsWith("*281") && oldest.get(0).plusNumber == null) {
                    oldest.remove(0);
                }
                if ( ! oldest.get(0).number.startsWith("*281") && oldest.get(0).plusNumber == null) {
                    returnThis.remove(oldest);
                }
            }
        } else if ( ! plusFilter.get() && returnThis.size() > 0) {
            // Normal mode mirrors this: a plus-call head is removed, and the group is dropped if
            // its head is still a plus call.
            List<CallLogBean> oldest = returnThis.get(0);
            if (oldest.size() > 1 && ((oldest.get(0).number != null && oldest.get(0).number.startsWith("*281")) || oldest.get(0).plusNumber != null)) {
                oldest.remove(0);
            }
            if ((oldest.get(0).number != null && oldest.get(0).number.startsWith("*281")) || oldest.get(0).plusNumber != null) {
                returnThis.remove(oldest);
            }
        }

        LogUtil.error(logTag, "getReturnValues callLogBeansMap.size() : " + callLogBeans.size());
        LogUtil.error(logTag, "getReturnValues plusAddress_date_map : " + plusAddressDates);
        LogUtil.error(logTag, "getReturnValues returnThis.size() : " + returnThis.size());

        return new Pair<>(numOfFetched, returnThis);
    }

    /**
     * 결과를 전달한다.
     */
    @Override
    public void deliverResult(Object d) {
        // The cast is unchecked because the loader is declared with a raw type.
        Pair<Integer, List<List<CallLogBean>>> data = (Pair<Integer, List<List<CallLogBean>>>) d;
        LogUtil.info(logTag, "+++ " + "deliverResult() called! +++ ");

        // While reset, a non-null result is discarded. Otherwise a result is delivered only when
        // the loader is started.
        if (isReset()) {
            LogUtil.warn(logTag, "+++ Warning! An async query came in while the Loader was reset! +++");
            // The Loader has been reset; ignore the result.
            if (data != null) {
                return;
            }
        }

        if (isStarted()) {
            LogUtil.info(logTag, "+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(data);
        }

    }

    /**
     * Called when the Loader is in a started state. This gets the ball rolling for the
     * initial load, i.e. so the LoaderManager knows the Loader is actively loading.
     */
    @Override
    protected void onStartLoading() {

        LogUtil.info(logTag, "+++ " + "onStartLoading() called! +++" + " [" + plusFilter.get() + "]");

        LogUtil.info(logTag, "fetchFinished " + fetchFinished);
        LogUtil.info(logTag, "contentChangedFromObserver " + contentChanged.get());

        // When every page has been fetched and nothing has changed, the accumulated rows are
        // regrouped without a query and reported with a fetched count of 0.
        if (!contentChanged.get() && fetchFinished) {
            // If the data is present in the Loader, just deliver it to the client.
            LogUtil.info(logTag, "+++ Delivering previously loaded data to the client...");
            deliverResult(buildGroups(0));
        } else {
            LogUtil.info(logTag, "+++ The current data is null... so force load! +++");
            // If the Loader being reset with a change in content,
            // forceLoad() must be called to start the background work.
            forceLoad();
        }

    }

    /**
     * Called when the Loader is in a stopped state. This instructs the loader to
     * stop loading.
     */
    @Override
    protected void onStopLoading() {

        LogUtil.info(logTag, "+++ onStopLoading() called! +++");

        // The Loader is in a stopped state. If there is a current task that's
        // executing, cancel it. We don't reset the Loader at this point because the
        // data should still be available for delivery.
        cancelLoad();
    }

    /**
     * Called when the Loader has been reset. This implies that
     * the loader is stopped, so simply call onStopLoading().
     */
    @Override
    protected void onReset() {

        LogUtil.info(logTag, "+++ onReset() called! +++");

        // The Loader is being reset. Stop it first.
        onStopLoading();

    }

    @Override
    public void onCanceled(Object d) {
        releaseCanceledResult((Pair<Integer, List<List<CallLogBean>>>) d);
    }

    /**
     * Releases the data of a canceled load.
     */
    public void releaseCanceledResult(Pair<Integer, List<List<CallLogBean>>> cancelledData) {
        LogUtil.info(logTag, "+++ onCanceled() called! +++");
        super.onCanceled(cancelledData);
        // Clears the outer list of groups of the canceled result.
        if( cancelledData != null )
            cancelledData.second.clear();
    }

    @Override
    public void forceLoad() {
        LogUtil.info(logTag, "+++ forceLoad() called! +++");
        super.forceLoad();
    }

}
