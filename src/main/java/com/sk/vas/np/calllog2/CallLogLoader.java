/*
 * Loads a merged list of call log, SMS and MMS entries for either a set of contact numbers or a
 * single conversation thread, in the background through the support AsyncTaskLoader. The
 * constructor reads the Bundle and fills the static numbers and threadIds arrays. loadInBackground
 * fetches one page of 1000 rows per source at the shared queryOffset and adds new entries to the
 * static entryCache keyed by date. buildResultList then filters and sorts the whole cache for
 * delivery. Because the cache, offset and flags are static, every loader instance shares them, and
 * resetCache must run whenever the queried numbers or thread change.
 */
package com.sk.vas.np.calllog2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallLogLoader extends AsyncTaskLoader {


    /**
     * Keyed by each entry's date value, so of several entries with the same date only the first
     * one stored is kept; shared by all instances and emptied only by resetCache.
     */
    private static Map<Long, CommLogBase> entryCache = new ConcurrentHashMap<>();
    /**
     * Copy of the last number_list argument, rebuilt by each constructor call that receives one.
     */
    private static AtomicReferenceArray<String> numberList;
    /**
     * Set by resetCache and cleared by the next loadEntries; while true, onStartLoading forces a
     * query instead of delivering the cache.
     */
    private static AtomicBoolean contentChanged = new AtomicBoolean(false);


    /**
     * Phone numbers for the call log query and, in the same order, conversation ids for the
     * SMS/MMS queries, with "-1" where no thread was found. If args is null they keep the previous
     * instance's values.
     */
    private static String[] numbers;
    private static String[] threadIds;

    /**
     * plusMode picks the filter branch in buildResultList, ascending reverses the final sort, and
     * threadId holds the call-log-mode conversation id (-1 after construction until args set it).
     */
    private static AtomicBoolean plusMode = new AtomicBoolean(false);
    private static AtomicBoolean ascending = new AtomicBoolean(false);
    private static AtomicLong threadId = new AtomicLong();

    private LogTag tag;
    /**
     * Row offset of the next page, advanced by 1000 after each non-empty load and rewound to 0 by
     * an empty load or resetCache; fetchFinished records that an empty page was seen.
     */
    private static int queryOffset;
    /**
     * When true, loadEntries queries only the call log and skips all four SMS/MMS queries.
     */
    private boolean isEdit;
    private static boolean fetchFinished;


    /**
     * The raw AsyncTaskLoader type passes results as Object, so they are cast back to the entry
     * list here and in onCanceled.
     */
    @Override
    public void deliverResult(Object o) {
        deliverEntries((List<CommLogBase>) o);
    }

    @Override
    public Object loadInBackground() {
        return loadEntries();
    }

    @Override
    public void onCanceled(Object o) {
        cancelDelivery((List<CommLogBase>) o);
    }


    /**
     * The static plusMode, ascending and threadId are reset first, so a Bundle missing those keys
     * yields non-plus, non-ascending, thread -1. Three cases follow: number_list without plus,
     * number_list with plus, and no number_list, which uses thread_id and number.
     */
    public CallLogLoader(Context context, Bundle args) {
        super(context);
        tag = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

        plusMode.set(false);
        ascending.set(false);
        threadId.set(-1);


        if (args != null) {

            isEdit = args.getBoolean("isEdit", false);

            String[] number_list = args.getStringArray("number_list");
            plusMode.set(args.getBoolean("plus"));
            String number = args.getString("number");

            if (!plusMode.get() && number_list != null) {
                LogUtil.debug(tag, "#1. MY CONTACTS");

                if (!number_list.equals(numberList)) {
                    LogUtil.error(tag, "#1. new number_list !!!!!!!!!!!!!!!!!!!!!!!! " + Arrays.asList(number_list));
                    resetCache();
                }

                numberList = new AtomicReferenceArray<String>(number_list.length);
                for (int i = 0; i < number_list.length; i++) {
                    numberList.set(i, number_list[i]);
                }
                numbers = new String[numberList.length()];
                threadIds = new String[numberList.length()];
                for (int i = 0; i < numberList.length(); i++) {
                    // A number with no conversation gets "-1" so threadIds stays the same length
                    // as numbers.
                    String thread_id = ContactSmsQuery.getThreadIdByNumber(getContext(), numberList.get(i));
                    if (thread_id == null) {
                        threadIds[i] = "-1";
                    } else {
                        threadIds[i] = thread_id;
                    }
                    numbers[i] = numberList.get(i);
                }


            } else if (plusMode.get() && number_list != null) {
                LogUtil.debug(tag, "#2. PLUS CONTACTS");

                if (!number_list.equals(numberList)) {
                    LogUtil.error(tag, "#2. new number_list !!!!!!!!!!!!!!!!!!!!!!!! " + Arrays.asList(number_list));
                    resetCache();
                }

                numberList = new AtomicReferenceArray<String>(number_list.length);
                for (int i = 0; i < number_list.length; i++) {
                    numberList.set(i, number_list[i]);
                }
                // Arrays are doubled: with numbers A and B, numbers becomes [A, B, A', B'] and
                // threadIds [tA, tB, tA', tB'], where A' is togglePlusPrefix(A), stored at index
                // length + i.
                numbers = new String[numberList.length() * 2];
                threadIds = new String[numberList.length() * 2];
                for (int i = 0; i < numberList.length(); i++) {
                    String thread_id = ContactSmsQuery.getThreadIdByNumber(getContext(), numberList.get(i));
                    if (thread_id == null) {
                        threadIds[i] = "-1";
                    } else {
                        threadIds[i] = thread_id;
                    }

                    String plusNumber = KoreanTextUtil.togglePlusPrefix(numberList.get(i));
                    String plusThreadId = ContactSmsQuery.getThreadIdByNumber(getContext(), plusNumber);
                    if (plusThreadId == null) {
                        threadIds[numberList.length() + i] = "-1";
                    } else {
                        threadIds[numberList.length() + i] = plusThreadId;
                    }

                    numbers[i] = numberList.get(i);
                    numbers[numberList.length() + i] = plusNumber;
                }

            } else {
                // A different thread_id resets the cache so entries from the previous conversation
                // are not merged with the new one.
                LogUtil.debug(tag, "#3. CALLLOG");

                long new_thread_id = args.getLong("thread_id");
                if (new_thread_id != threadId.get()) {
                    LogUtil.error(tag, "#3. new thread id !!!!!!!!!!!!!!!!!!!!!!!! " + new_thread_id);
                    //reset
                    resetCache();
                }
                threadId.set(new_thread_id);

                threadIds = new String[]{String.valueOf(threadId.get())};
                numbers = new String[]{number};
                // In plus mode with a number, the toggled-prefix number and its thread (or "-1")
                // become the second element of each array.
                if (plusMode.get() && number != null) {
                    String plusNumber = KoreanTextUtil.togglePlusPrefix(number);
                    String plusThreadId = ContactSmsQuery.getThreadIdByNumber(getContext(), plusNumber);
                    plusThreadId = plusThreadId == null ? "-1" : plusThreadId;

                    threadIds = new String[]{String.valueOf(threadId), plusThreadId};
                    numbers = new String[]{number, plusNumber};
                }
            }

            // Read after the branch, so it applies to all three modes.
            ascending.set(args.getBoolean("asc"));

            LogUtil.error(tag, "plus  " + "[" + plusMode.get() + "] ");
            LogUtil.error(tag, "thread_id  " + "[" + threadId.get() + "] ");
            LogUtil.error(tag, "thread_ids  " + "[" + Arrays.asList(threadIds) + "] ");
            LogUtil.error(tag, "asc  " + "[" + ascending.get() + "] ");
        }

        LogUtil.info(tag, "+++ CommLogsLoader called! +++ " + "[" + plusMode + "] " + "[" + threadId + "] " + "[" + Arrays.toString(threadIds) + "] ");
    }

    /**
     * Static, so it rewinds paging and empties the cache for every loader instance; the
     * contentChanged flag makes the next onStartLoading force a query.
     */
    public static void resetCache() {
        queryOffset = 0;
        fetchFinished = false;
        contentChanged.set(true);

        if (entryCache != null)
            entryCache.clear();
    }

    /**
     * Every source is queried with the same limit and offset, so one call fetches up to 1000 rows
     * from each of the five queries, up to 5000 rows in total.
     */
    public List<CommLogBase> loadEntries() {
        LogUtil.error(tag, "+++ loadInBackground() called! +++ " + "  " + contentChanged);
        List<CommLogBase> fetched = new ArrayList<>();

        List<? extends CommLogBase> calls = ContactSmsQuery.queryCallLogs(getContext(), 1000, queryOffset, numbers);
        fetched.addAll(calls);


        if (isEdit == false) {
            List<? extends CommLogBase> smsRec = ContactSmsQuery.querySms(getContext(), true, 1000, queryOffset, threadIds);
            fetched.addAll(smsRec);

            List<? extends CommLogBase> mmsRec = ContactSmsQuery.queryMms(getContext(), true, 1000, queryOffset, threadIds);
            fetched.addAll(mmsRec);

            List<? extends CommLogBase> smsSend = ContactSmsQuery.querySms(getContext(), false, 1000, queryOffset, threadIds);
            fetched.addAll(smsSend);

            List<? extends CommLogBase> mmsSend = ContactSmsQuery.queryMms(getContext(), false, 1000, queryOffset, threadIds);
            fetched.addAll(mmsSend);
        }

        // Cleared here so that, once paging finishes, onStartLoading can serve the cache without
        // querying.
        if (contentChanged.get()) {
            contentChanged.set(false);
        }

        // An empty page means every source is exhausted: mark finished, rewind the offset and
        // return the cache unchanged.
        if (fetched.size() == 0) {
            fetchFinished = true;
            queryOffset = 0;
            return buildResultList();
        }

        // Advanced only after a non-empty page; the next call then reads rows 1000 to 1999 of each
        // source.
        queryOffset += 1000;

        LogUtil.error(tag, "loadInBackground " + "fetched.size()" + " : " + fetched.size());

        // Entries end up in reverse natural order; since the loop skips dates already cached, this
        // order decides which of several same-date entries is kept.
        Collections.sort(fetched);
        Collections.reverse(fetched);

        for (CommLogBase entry : fetched) {

            if (entryCache.containsKey(entry.date)) {
                continue;
            }

            // An MMS without a number looks up the address for received messages and the recipient
            // for sent ones, falling back to the sender when that is still empty.
            if (TextUtils.isEmpty(entry.number) && entry instanceof MmsLogBean) {
                if (((MmsLogBean) entry).inbox) {
                    //메시지함
                    entry.number = ContactSmsQuery.getMmsAddress(getContext(), String.valueOf(entry.id));
                } else {
                    //보낸메시지함
                    entry.number = ContactSmsQuery.getMmsRecipient(getContext(), String.valueOf(entry.id));
                }
                if (TextUtils.isEmpty(entry.number)) {
                    entry.number = ContactSmsQuery.getMmsSender(getContext(), String.valueOf(entry.id));
                }
            }
            // Entries still lacking a number are never cached, so they never reach the result
            // list.
            if (!TextUtils.isEmpty(entry.number)) {
                entryCache.put(entry.date, entry);
            }
        }

        return buildResultList();
    }

    /**
     * Works on a fresh copy of the cache values, so callers may clear the returned list without
     * touching entryCache. Entries that are not call, SMS or MMS beans pass both filters.
     */
    private List<CommLogBase> buildResultList() {
        List<CommLogBase> commLogs = new ArrayList<>(entryCache.values());
        List<CommLogBase> buildList = new ArrayList<>();

        // Non-plus mode drops calls with a plusNumber, received SMS whose body ends with "[M1]"
        // and received MMS whose subject starts or text ends with "[M1]"; sent messages are always
        // kept.
        if (plusMode.get() == false) {
            for (CommLogBase entry : commLogs) {
                if (entry instanceof CallLogBean) {
                    if (((CallLogBean) entry).plusNumber != null) {
                        continue;
                    }


                } else if (entry instanceof SmsLogBean) {
                    SmsLogBean smsLogBean = (SmsLogBean) entry;
                    if (smsLogBean.inbox && smsLogBean.body.endsWith("[M1]")) {
                        continue;
                    }
                } else if (entry instanceof MmsLogBean) {
                    MmsLogBean mmsLogBean = (MmsLogBean) entry;
                    if (mmsLogBean.inbox) {
                        if (mmsLogBean.subject == null) {
                            // A received MMS without a subject costs one text lookup on every
                            // build, including cache deliveries from onStartLoading.
                            String text = ContactSmsQuery.getMmsText(getContext(), mmsLogBean.id);
                            if (text != null && text.endsWith("[M1]")) {
                                continue;
                            }
                        } else if (mmsLogBean.subject.startsWith("[M1]")) {
                            continue;
                        }
                    }
                }

                buildList.add(entry);
            }
        } else {
            // Plus mode keeps calls with a plusNumber or a number starting with "*281", received
            // messages carrying "[M1]", and sent messages whose number starts with "*281".
            for (CommLogBase entry : commLogs) {
                if (entry instanceof CallLogBean) {
                    if (((CallLogBean) entry).plusNumber == null) {
                        if (!entry.number.startsWith("*281")) {
                            continue;
                        }
                    }
                } else if (entry instanceof SmsLogBean) {
                    SmsLogBean smsLogBean = (SmsLogBean) entry;
                    if (smsLogBean.inbox) {
                        if (!smsLogBean.body.endsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (!smsLogBean.number.startsWith("*281")) {
                            continue;
                        }
                    }
                } else if (entry instanceof MmsLogBean) {
                    MmsLogBean mmsLogBean = (MmsLogBean) entry;
                    if (mmsLogBean.inbox) {
                        if (mmsLogBean.subject == null) {
                            String text = ContactSmsQuery.getMmsText(getContext(), mmsLogBean.id);
                            // A null text does not trigger the skip, so such an MMS is kept here.
                            if (text != null && !text.endsWith("[M1]")) {
                                continue;
                            }
                        } else if (!mmsLogBean.subject.startsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (!mmsLogBean.number.startsWith("*281")) {
                            continue;
                        }
                    }
                }

                buildList.add(entry);
            }
        }

        // With ascending false the natural CommLogBase order is delivered; true reverses it.
        Collections.sort(buildList);

        if (ascending.get()) {
            Collections.reverse(buildList);
        }

        return buildList;
    }

    /**
     * Results are forwarded only while the loader is started.
     */
    public void deliverEntries(List<CommLogBase> entries) {
        if (isReset()) {
            LogUtil.warn(tag, "+++ Warning! An async query came in while the Loader was reset! +++");
            if (entries != null) {
                return;
            }
        }

        if (isStarted()) {
            LogUtil.info(tag, "+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
            super.deliverResult(entries);
        }
    }

    @Override
    protected void onStartLoading() {
        LogUtil.info(tag, "+++ onStartLoading() called! +++ " + "[" + plusMode + "]");
        LogUtil.info(tag, "fetchFinished " + fetchFinished);
        LogUtil.info(tag, "contentChangedFromObserver " + contentChanged.get());

        // The cache is delivered without querying only when paging has finished and no reset has
        // happened since; otherwise forceLoad runs loadEntries for the next page.
        if (!contentChanged.get() && fetchFinished) {
            LogUtil.info(tag, "+++ Delivering previously loaded data to the client...");
            deliverEntries(buildResultList());
        } else {
            LogUtil.info(tag, "+++ The current data is null... so force load! +++");
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        LogUtil.info(tag, "+++ onStopLoading() called! +++");
        // Cancels only the running load; the static cache and paging state are left intact.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        LogUtil.info(tag, "+++ onReset() called! +++");
        onStopLoading();
    }

    /**
     * The list comes from buildResultList, so clearing it leaves entryCache untouched.
     */
    public void cancelDelivery(List<CommLogBase> entries) {
        LogUtil.info(tag, "+++ onCanceled() called! +++");
        super.onCanceled(entries);
        if (entries != null) {
            entries.clear();
        }
    }

    @Override
    public void forceLoad() {
        LogUtil.info(tag, "+++ forceLoad() called! +++");
        super.forceLoad();
    }

    public static boolean isEntryFiltered(CallLogBean entry) {
        return false;
    }
}
