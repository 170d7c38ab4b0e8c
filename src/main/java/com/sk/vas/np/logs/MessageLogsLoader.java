/*
 * Loads SMS and MMS logs for a conversation in pages of up to 1000 rows per query, keeping
 * everything fetched in a static cache keyed by date and returning a filtered, sorted view of it.
 * The filter state (plus mode, number, thread id, sort order) is static too and is set by each
 * constructor call. A change in plus mode, number or thread id clears the cache through
 * resetCache. loadLogs queries one page, drops repeats, looks up missing MMS numbers, caches new
 * entries and returns filterLogs. That method keeps or drops logs by their "[M1]" and "*281"
 * markers according to plus mode.
 */
package com.sk.vas.np.logs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class MessageLogsLoader extends AsyncTaskLoader {

    private LogTag log = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());


    /**
     * Row offset for the next page, shared by all loader instances. It advances by 1000 after each
     * non-empty page and returns to 0 after an empty page or a reset.
     */
    private static int offset = 0;

    /**
     * Set once a page comes back empty; while it is false, onStartLoading forces a load instead of
     * delivering the cache.
     */
    private static boolean fetchFinished = false;
    /**
     * Keyed by date, so of two logs with the same timestamp only the first one cached is kept.
     */
    private static Map<Long, CommLogBase> logCache = new ConcurrentHashMap<>();
    /**
     * Set by resetCache and cleared by the next load after its queries; while it is true,
     * onStartLoading forces a load.
     */
    private static AtomicBoolean contentChanged = new AtomicBoolean(false);

    private static AtomicBoolean plusMode = new AtomicBoolean(false);
    private static AtomicBoolean ascending = new AtomicBoolean(false);
    /**
     * May hold several numbers separated by ';', which turns off the thread lookup of plus mode.
     */
    private static AtomicReference<String> number = new AtomicReference<>(null);
    private static AtomicLong threadId = new AtomicLong();
    /**
     * Counts the cache resets. A load that a reset overtook during its queries leaves the offset
     * and the cache alone, since its page belongs to the old filter and offset.
     */
    private static int resets = 0;


    /**
     * Routes results through deliverLogs, which drops them while the loader is reset or not
     * started.
     */
    @Override
    public void deliverResult(Object data) {
        deliverLogs((List<CommLogBase>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadLogs();
    }

    @Override
    public void onCanceled(Object data) {
        discardResult((List<CommLogBase>) data);
    }

    public MessageLogsLoader(Context context, Bundle args) {
        super(context);

        Boolean plus = plusMode.get();
        // A missing "plus" key reads as false, so it switches plus mode off and resets the cache
        // if plus mode was on.
        Boolean newPlus = args.getBoolean("plus");
        if (newPlus != null && plus != newPlus) {
            plusMode.set(newPlus);
            LogUtil.error(log, "new plus !!!!!!!!!!!!!!!!!!!!!!!! "+plusMode.get());
            resetCache();
        }

        String origNumber = number.get();
        String newNumber = args.getString("number");
        // An empty or missing number leaves the previous number in place, so the number can only
        // change to another non-empty one.
        if (!TextUtils.isEmpty(newNumber) && !newNumber.equals(origNumber)) {
            number.set(newNumber);
            LogUtil.error(log, "new number !!!!!!!!!!!!!!!!!!!!!!!! "+number.get());
            resetCache();
        }

        Long origThreadId = threadId.get();
        // A missing thread_id reads as 0, so stored 42 followed by an absent key sets 0 and resets
        // the cache.
        Long newThreadId = args.getLong("thread_id");
        if (newThreadId != null && origThreadId.longValue() != newThreadId.longValue()) {
            threadId.set(newThreadId);
            LogUtil.error(log, "new thread_id !!!!!!!!!!!!!!!!!!!!!!!! "+threadId.get());
            resetCache();
        }

        // Sort order is applied only in filterLogs, so changing it needs no reset.
        ascending.set(args.getBoolean("asc"));

        LogUtil.error(log, "plus  ["+plusMode.get()+"] ");
        LogUtil.error(log, "number  ["+number.get()+"] ");
        LogUtil.error(log, "thread_id  ["+threadId.get()+"] ");
        LogUtil.error(log, "asc  ["+ascending.get()+"] ");

        LogUtil.info(log, "+++ SMSMMSLogsLoader called! +++ ");
    }

    /**
     * Synchronized on the class, like the blocks in loadLogs, so a load's comparison of resets
     * cannot interleave with a reset. Example: a load reads resets as 3, a reset makes it 4 during
     * the queries, so that load neither moves the offset nor adds to the cache.
     */
    public static synchronized void resetCache(){
        resets++;
        offset = 0;
        fetchFinished = false;
        contentChanged.set(true);
        if (logCache != null)
            logCache.clear();
    }

    public List<CommLogBase> loadLogs() {

        LogUtil.error(log, "+++ loadInBackground() called!!! +++  [" + plusMode.get() + "] ");
        int loadResets;
        // Snapshot of the reset count, compared after the queries and before each cache insert.
        synchronized (MessageLogsLoader.class) {
            loadResets = resets;
        }

        List<CommLogBase> fetched_log = new ArrayList<>();
        List<CommLogBase> fetched_tmp = new ArrayList<>();

        LogUtil.error(log, "thread_id [" + threadId.get() + "] ");

        // By default, only the stored thread id is queried.
        String[] arr_thread_id = new String[1];
        arr_thread_id[0] = String.valueOf(threadId.get());

        String[] nums = number.get() != null ? number.get().split("\\;") : new String[0];
        // In plus mode with a single number, the thread list becomes every thread for that number
        // plus every thread for the number after togglePlusPrefix.
        if (plusMode.get() && number.get() != null && nums.length <= 1) {
            List<String> res = ContactSmsQuery.getThreadIdsByNumber(getContext(), number.get());
            LogUtil.error(log, "arr_thread_ids [" + res + "] ");
            String plusNumber = KoreanTextUtil.togglePlusPrefix(number.get());
            res.addAll(ContactSmsQuery.getThreadIdsByNumber(getContext(), plusNumber));
            LogUtil.error(log, "arr_thread_ids 2 [" + res + "] ");
            arr_thread_id = res.toArray(new String[res.size()]);
        }

        // Four queries share the offset and limit, so one page can hold up to 4000 entries.
        fetched_log.addAll(ContactSmsQuery.querySms(getContext(), true, 1000, offset, arr_thread_id));
        fetched_log.addAll(ContactSmsQuery.queryMms(getContext(), true, 1000, offset, arr_thread_id));
        fetched_log.addAll(ContactSmsQuery.querySms(getContext(), false, 1000, offset, arr_thread_id));
        fetched_log.addAll(ContactSmsQuery.queryMms(getContext(), false, 1000, offset, arr_thread_id));

        // Clearing the flag lets a later onStartLoading serve the cache without querying, once
        // fetchFinished is also set.
        if (contentChanged.get()) {
            contentChanged.set(false);
        }

        // An empty page ends paging. Offset returns to 0 and the cache built so far is returned.
        // A load that a reset overtook drops its page and returns the cache as the reset left it.
        synchronized (MessageLogsLoader.class) {
            if (loadResets != resets) {
                fetched_log.clear();
            } else if(fetched_log.size()==0) {
                // All data loaded
                fetchFinished = true;
                offset = 0;
            } else {
                // The next load reads the next 1000 rows of each query.
                offset = offset + 1000;
            }
        }
        // Also reached when a reset overtook this load, since its page was cleared above.
        if(fetched_log.size()==0) {
            return filterLogs();
        }

        LogUtil.error(log, "loadInBackground fetched_tmp.size() : " + fetched_log.size());
        LogUtil.error(log, "loadInBackground fetched_tmp.toString() : " + fetched_log.toString());

        // Sort then reverse puts the page in the reverse of CommLogBase's natural order for the
        // repeat check below.
        Collections.sort(fetched_log);
        Collections.reverse(fetched_log);

        fetched_tmp.clear();
        // Each bean is compared only with the last bean kept, starting from thread 0 and an empty
        // body.
        long last_thread_id = 0;
        String last_body = "";
        for(CommLogBase bean : fetched_log) {
            LogUtil.verbose(log, "### commlog : " + bean.toString());

            // Skip consecutive entries with the same thread and address
            if(bean.number != null) {
                SmsLogBean smsBean = (SmsLogBean) bean;

                if(plusMode.get()) {
                    // In plus mode, inbox beans are kept only when the body ends with "[M1]",
                    // without any dedup. Other beans need a number starting with "*281" and a
                    // different thread or body from the last kept bean.
                    if (smsBean.inbox) {
                        if (smsBean.body.endsWith("[M1]")) {
                            last_body = smsBean.body;
                            last_thread_id = bean.thread_id;
                            fetched_tmp.add(bean);
                        }
                    } else {
                        if(bean.number.startsWith("*281")) {
                            if(last_thread_id != bean.thread_id || !last_body.equals(smsBean.body)) {
                                last_body = smsBean.body;
                                last_thread_id = bean.thread_id;
                                fetched_tmp.add(bean);
                            }
                        }
                    }
                } else {
                    // Outside plus mode, beans whose number starts with "*281" are dropped. Among
                    // the rest, two beans in a row from thread 5 with body "hi" keep only the
                    // first. The same pair split by a bean from another thread keeps both.
                    if(!bean.number.startsWith("*281")) {
                        if (last_thread_id != bean.thread_id || !last_body.equals(smsBean.body)) {
                            last_body = smsBean.body;
                            last_thread_id = bean.thread_id;
                            fetched_tmp.add(bean);
                        }
                    }
                }
            } else {
                // Beans with a null number skip the repeat check; MMS ones get their number looked
                // up below.
                fetched_tmp.add(bean);
            }
        }

        LogUtil.verbose(log, "fetch string : " + fetched_tmp.toString());

        for (CommLogBase temp : fetched_tmp) {
            // Entries already cached under the same date are left alone, so lookups run only for
            // new dates.
            if (!logCache.containsKey(temp.date)) {
                // For MMS without a number, inbox selects address or recipient lookup, with the sender
                // as fallback.
                if (TextUtils.isEmpty(temp.number) && temp instanceof MmsLogBean) {
                    if (((MmsLogBean) temp).inbox) {
                        temp.number = ContactSmsQuery.getMmsAddress(getContext(), String.valueOf(temp.id));
                    } else {
                        temp.number = ContactSmsQuery.getMmsRecipient(getContext(), String.valueOf(temp.id));
                    }

                    if (TextUtils.isEmpty(temp.number)) {
                        temp.number = ContactSmsQuery.getMmsSender(getContext(), String.valueOf(temp.id));
                    }
                }

                // Logs whose number is still empty after lookup are never cached, nor logs of a
                // load that a reset overtook.
                synchronized (MessageLogsLoader.class) {
                    if (!TextUtils.isEmpty(temp.number) && loadResets == resets)
                        logCache.put(temp.date, temp);
                }
            }
        }

        return filterLogs();
    }

    // Plus mode keeps only [M1] / *281 messages; otherwise they are excluded
    private List<CommLogBase> filterLogs() {
        // Works on a copy of the values, so each call returns a fresh list and the cache can
        // change during filtering.
        List<CommLogBase> logValues = new ArrayList<>(logCache.values());

        List<CommLogBase> logResults = new ArrayList<>();
        // Drops inbox SMS ending with "[M1]", inbox MMS whose text ends or subject starts with
        // "[M1]", and sent messages whose number starts with "*281". Other bean types pass.
        if (!plusMode.get()) {
            for (CommLogBase bean : logValues) {
                if (bean instanceof SmsLogBean) {
                    SmsLogBean smsBean = (SmsLogBean) bean;

                    if (smsBean.inbox) {
                        if (smsBean.body.endsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (smsBean.number.startsWith("*281")) {
                            continue;
                        }
                    }
                } else if (bean instanceof MmsLogBean) {
                    MmsLogBean mmsBean = (MmsLogBean) bean;

                    if (mmsBean.inbox) {
                        if (mmsBean.subject == null) {
                            // When subject is null, the text is queried once per such MMS on every
                            // filtering pass.
                            String text = ContactSmsQuery.getMmsText(getContext(), mmsBean.id);

                            if (text != null && text.endsWith("[M1]")) {
                                continue;
                            }
                        } else if (mmsBean.subject.startsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (mmsBean.number.startsWith("*281")) {
                            continue;
                        }
                    }

                }

                logResults.add(bean);
            }
        } else {
            // Keeps the opposite set. In both branches, an inbox MMS whose subject is null and
            // whose text lookup returns null is kept.
            for (CommLogBase bean : logValues) {
                if (bean instanceof SmsLogBean) {
                    SmsLogBean smsBean = (SmsLogBean) bean;
                    LogUtil.verbose(log, "bean date : " + smsBean.toString());

                    if (smsBean.inbox) {
                        if (!smsBean.body.endsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (!smsBean.number.startsWith("*281")) {
                            continue;
                        }
                    }
                } else if (bean instanceof MmsLogBean) {
                    MmsLogBean mmsBean = (MmsLogBean) bean;
                    LogUtil.verbose(log, "bean date : " + mmsBean.toString());

                    if (mmsBean.inbox) {
                        if (mmsBean.subject == null) {
                            String text = ContactSmsQuery.getMmsText(getContext(), mmsBean.id);

                            if (text != null && !text.endsWith("[M1]")) {
                                continue;
                            }
                        } else if (!mmsBean.subject.startsWith("[M1]")) {
                            continue;
                        }
                    } else {
                        if (!mmsBean.number.startsWith("*281")) {
                            continue;
                        }
                    }

                }

                logResults.add(bean);
            }
        }

        // Natural order by default, reversed when "asc" was set.
        Collections.sort(logResults);
        if(ascending.get())
            Collections.reverse(logResults);


        return logResults;
    }

    public void deliverLogs(List<CommLogBase> data) {
        // While the loader is reset, non-null results are dropped; a null result goes on to the
        // started check.
        if (isReset()) {
            // An async query came in while the loader is stopped
            LogUtil.warn(log, "+++ Warning! An async query came in while the Loader was reset! +++");
            if (data != null) {
                return;
            }
        }

        if (isStarted()) {
            LogUtil.info(log, "+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
            LogUtil.verbose(log, "### deleve bean : " + data.toString());
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        LogUtil.info(log, "+++ onStartLoading() called! +++ [" + plusMode + "]");
        LogUtil.info(log, "fetchFinished "+fetchFinished);
        LogUtil.info(log, "contentChangedFromObserver "+contentChanged);
        // Otherwise the view is rebuilt from the cache without paging queries, though filterLogs
        // may still look up MMS text.
        if (contentChanged.get() || !fetchFinished) {
            LogUtil.info(log, "+++ The current data is null... so force load! +++");
            forceLoad();
        } else {
            LogUtil.info(log, "+++ Delivering previously loaded data to the client...");
            deliverLogs(filterLogs());
        }
    }

    @Override
    protected void onStopLoading() {
        LogUtil.info(log, "+++ onStopLoading() called! +++");
        cancelLoad();
    }

    @Override
    protected void onReset() {
        LogUtil.info(log, "+++ onReset() called! +++");

        // Only cancels the running load; the static cache and filter state stay in place for later
        // loader instances.
        onStopLoading();
    }

    /**
     * Clears the canceled list in place; filterLogs always builds a new list, so the cache is
     * untouched.
     */
    public void discardResult(List<CommLogBase> data) {
        LogUtil.info(log, "+++ onCanceled() called! +++");

        super.onCanceled(data);
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void forceLoad() {
        LogUtil.info(log, "+++ forceLoad() called! +++");
        super.forceLoad();
    }
}
