/*
 * Pages through SMS and MMS logs and reduces them to one entry per conversation thread, delivered
 * as a pair of a row count and a list. Each loadInBackground fetches one page at the static
 * offset, fills a thread-to-number table, then files every message either into a map of ordinary
 * latest messages or into a map of latest messages carrying the "[M1]" marker or the "*281"
 * prefix. buildResult turns one of those maps into the delivered list, chosen by the per-instance
 * "plus" flag. All caches are static, so every instance shares them, and resetCache starts the
 * paging over with empty message maps.
 */
package com.sk.vas.np.logs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Pair;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loading conversation logs
 * 
 */
public class ConversationLogsLoader extends
    AsyncTaskLoader<Pair<Integer, List<CommLogBase>>> {

	private LogTag log = new LogTag(this.getClass().getName(), this
		.getClass().getSimpleName(),
		Thread.currentThread());

	// Static members
	private static Map<Long, CommLogBase> threadMessages = new ConcurrentHashMap<Long, CommLogBase>();
	/**
	 * Latest message per thread id whose number starts with "*281", or that is incoming and marked
	 * with "[M1]"; it feeds the plus-only result.
	 */
	private static Map<Long, CommLogBase> latestPlusMessages = new ConcurrentHashMap<Long, CommLogBase>();
	/**
	 * Numbers seen per thread id, joined with ";" when a thread has several; buildResult copies
	 * these onto the delivered entries, and resetCache does not clear it.
	 */
	private static ConcurrentHashMap<Long, String> threadNumbers = new ConcurrentHashMap<Long, String>();
	/**
	 * Numbers already judged addable by isAddable; a number found here is accepted without
	 * rechecking its message, and resetCache does not clear it.
	 */
	private static Set<String> knownNumbers = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Set once a page comes back empty; until then every start triggers another page load.
	 */
	private static boolean fetchFinished;
	/**
	 * Row offset of the next page, advanced by the page limit after each non-empty page and set
	 * back to 0 when a page is empty or the cache is reset.
	 */
	private static int offset;
	/**
	 * Set by resetCache and cleared by loadInBackground after its queries, so a start that sees it
	 * set reloads even when paging had finished.
	 */
	private static AtomicBoolean contentChanged = new AtomicBoolean(false);
	/**
	 * Read from the bundle's "plus" key; it only changes which map buildResult turns into the
	 * list.
	 */
	private AtomicBoolean plusOnly = new AtomicBoolean(false);

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		LogUtil.info(log, "+++ onStartLoading() called! +++" + " [" + plusOnly
			+ "]");

		LogUtil.info(log, "fetchFinished " + fetchFinished);
		LogUtil.info(log, "contentChangedFromObserver " + contentChanged);
		
		// A start either pulls the next page or, once paging has finished and nothing changed,
		// rebuilds the list from the caches without querying.
		if (contentChanged.get() || !fetchFinished) {
			LogUtil.info(log,
				"+++ The current data is null... so force load! +++");
			forceLoad();
		} else {
			// If the current data is available, deliver it immediately.
			LogUtil.info(log,
				"+++ Delivering previously loaded data to the client...");
			// The count 0 tells the client that no new rows were fetched.
			deliverConversations(buildResult(0));
		}
	}

	/**
	 * Restarts paging from offset 0 with empty message maps and makes the next start load; thread
	 * numbers and known numbers keep their entries.
	 */
	public static void resetCache() {
		offset = 0;
		fetchFinished = false;
		contentChanged.set(true);
		if (threadMessages != null) {
			threadMessages.clear();
		}
		if (latestPlusMessages != null) {
			latestPlusMessages.clear();
		}
	}

	public ConversationLogsLoader(Context context, Bundle bundle) {
		super(context);
		plusOnly.set(false);
		if (bundle != null) {
			plusOnly.set(bundle.getBoolean("plus"));
		}

		LogUtil.info(log, "+++ ConversationLogsLoader called! +++" + " ["
			+ plusOnly + "]");
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public Pair<Integer, List<CommLogBase>> loadInBackground() {
		LogUtil.error(this.log, "+++ loadInBackground() called!!! +++" + "  ["
			+ plusOnly + "] ");
		// Retrieve the next page of SMS and MMS logs

		List<CommLogBase> fetched = new ArrayList<CommLogBase>();
		Context context = getContext();
		// Each of the four queries receives this same limit and the same offset.
		int limit = 1000;

		// SMS and MMS are each queried with the flag true and false, and all rows are merged into
		// one list before sorting.
		fetched.addAll(ContactSmsQuery.querySms(context, true, limit, offset));
		fetched.addAll(ContactSmsQuery.queryMms(context, true, limit, offset));
		fetched.addAll(ContactSmsQuery.querySms(context, false, limit, offset));
		fetched.addAll(ContactSmsQuery.queryMms(context, false, limit, offset));

		if (contentChanged.get()) {
			contentChanged.set(false);
		}

		// An empty page ends paging: the flag stops further loads from onStartLoading, the offset
		// is rewound for a later reload, and the result is rebuilt from the caches with count 0.
		if (fetched.size() == 0) {
			fetchFinished = true;
			offset = 0;
			return buildResult(0);
		}

		// Example: successive pages start at offsets 0, 1000, 2000 until a page comes back empty.
		offset += limit;

		LogUtil.error(this.log, "loadInBackground fetched.size() : "
			+ fetched.size());

		// The number pass walks messages in reverse natural order, as defined by CommLogBase's
		// compareTo; the list is reversed again before filing.
		Collections.sort(fetched);
		Collections.reverse(fetched);
		for (CommLogBase each : fetched) {

			// A message without a number borrows its thread's stored number; if the thread has
			// none yet, resolveNumber looks up an MMS address and a found one is stored for later
			// messages of that thread.
			if (TextUtils.isEmpty(each.number)) {
				each.number = threadNumbers.get(each.thread_id);
				if (each.number != null) {
					threadNumbers.put(each.thread_id, each.number);
				} else { // 번호보장여부를 알 수 없다.
					String number = resolveNumber(each);
					if (number != null) {
						threadNumbers.put(each.thread_id, number);
					}
				}
			} else {
				// The check is a substring test: with "0101" stored, a message from "010" adds
				// nothing, while "0102" gives "0101;0102".
				String numberstring = threadNumbers.get(each.thread_id);
				if (numberstring == null) {
					numberstring = each.number;
				} else {
					if (numberstring.indexOf(each.number) == -1) {
						numberstring += ";" + each.number;
					}
				}
				threadNumbers.put(each.thread_id, numberstring);
			}
		}
		// Restores natural order for filing; when two messages share a thread and a date, the one
		// filed first stays.
		Collections.reverse(fetched);
		for (CommLogBase each : fetched) {

			if (!threadMessages.containsKey(each.thread_id)) {
				sortByThread(each, false);
			} else {
				sortByThread(each, true);
			}
		}

		LogUtil.debug(log, "commLogBeansMap : " + threadNumbers);
		LogUtil.debug(log, "commLogBeansMap : " + threadMessages.size());
		LogUtil.debug(log, "commLogBeansMap : " + latestPlusMessages.size());

		return buildResult(fetched.size());
	}

	/**
	 * Fills an empty number only for MMS: incoming ones use the address lookup, others the
	 * recipient lookup, with the sender lookup as fallback when that gives nothing; SMS numbers
	 * stay as they are, possibly null.
	 */
	private String resolveNumber(CommLogBase commLog) {
		if (TextUtils.isEmpty(commLog.number)) {
			if (commLog instanceof MmsLogBean) {
				MmsLogBean commLogBase = (MmsLogBean) commLog;
				if (commLogBase.inbox) {
					commLog.number = ContactSmsQuery.getMmsAddress(
						getContext(), String.valueOf(commLog.id));
				} else {
					commLog.number = ContactSmsQuery.getMmsRecipient(
						getContext(), String.valueOf(commLog.id));
				}
				if (TextUtils.isEmpty(commLog.number)) {
					String address = ContactSmsQuery.getMmsSender(getContext(),
						String.valueOf(commLog.id));
					commLog.number = address;
				}
			}
		}
		return commLog.number;
	}

	/**
	 * Keeps, for each thread, the entry with the greatest date in one of the two maps; a message
	 * still without a number after the MMS lookup is filed nowhere.
	 */
	private void sortByThread(CommLogBase toBeAdded, boolean exists) {
		if (TextUtils.isEmpty(toBeAdded.number)) {
			if (toBeAdded instanceof MmsLogBean) {
				MmsLogBean commLogBase = (MmsLogBean) toBeAdded;
				if (commLogBase.inbox) {
					toBeAdded.number = ContactSmsQuery.getMmsAddress(
						getContext(), String.valueOf(toBeAdded.id));
				} else {
					toBeAdded.number = ContactSmsQuery.getMmsRecipient(
						getContext(), String.valueOf(toBeAdded.id));
				}
				if (TextUtils.isEmpty(toBeAdded.number)) {
					String address = ContactSmsQuery.getMmsSender(getContext(),
						String.valueOf(toBeAdded.id));
					toBeAdded.number = address;
				}
			}
		}

		// A missing key makes get return null and the dereference throw, which the empty catch
		// turns into 0, meaning no marked entry yet.
		long latestDate = 0;
		try {
			latestDate = latestPlusMessages.get(toBeAdded.thread_id).date;
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(toBeAdded.number)) {
			// Numbers without the prefix go to the marked map only when incoming text ends, or an
			// MMS subject starts, with "[M1]"; other SMS, and incoming MMS without the marker,
			// fall through to the ordinary map.
			if (!toBeAdded.number.startsWith("*281")) {
				if (toBeAdded instanceof SmsLogBean) {
					SmsLogBean commLogBase = (SmsLogBean) toBeAdded;
					if (commLogBase.inbox) {
						if ((commLogBase.body != null)
							&& commLogBase.body.endsWith("[M1]")) {
							if (latestDate == 0) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							} else if (toBeAdded.date > latestDate) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							}
							return;
						}
					}
				} else if (toBeAdded instanceof MmsLogBean) {
					MmsLogBean commLogBase = (MmsLogBean) toBeAdded;
					if (commLogBase.inbox) {
						if (commLogBase.subject == null) {
							String text = ContactSmsQuery.getMmsText(
								getContext(), commLogBase.id);
							if ((text != null) && text.endsWith("[M1]")) {
								if (latestDate == 0) {
									latestPlusMessages.put(toBeAdded.thread_id,
										toBeAdded);
								} else if (toBeAdded.date > latestDate) {
									latestPlusMessages.put(toBeAdded.thread_id,
										toBeAdded);
								}
								return;
							}
						} else if (commLogBase.subject.startsWith("[M1]")) {
							if (latestDate == 0) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							} else if (toBeAdded.date > latestDate) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							}
							return;
						}
					} else { // send
						if (commLogBase.number.startsWith("*281")) {
							if (latestDate == 0) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							} else if (toBeAdded.date > latestDate) {
								latestPlusMessages.put(toBeAdded.thread_id,
									toBeAdded);
							}
						}
						// Outgoing MMS return here in every case, so they never reach the ordinary
						// map.
						return;
					}
				}

				// Example: with a stored date of 500, a message dated 600 replaces it, while one
				// dated 500 or 400 does not.
				long existsDate = 0;
				try {
					existsDate = threadMessages.get(toBeAdded.thread_id).date;
				} catch (Exception e) {
				}
				if (existsDate == 0) {
					threadMessages.put(toBeAdded.thread_id, toBeAdded);
				} else if (toBeAdded.date > existsDate) {
					threadMessages.put(toBeAdded.thread_id, toBeAdded);
				}
			} else {
				// Numbers with the "*281" prefix go to the marked map whatever the message type or
				// direction.
				if (latestDate == 0) {
					latestPlusMessages.put(toBeAdded.thread_id, toBeAdded);
				} else if (toBeAdded.date > latestDate) {
					latestPlusMessages.put(toBeAdded.thread_id, toBeAdded);
				}
			}
		}
	}

	/**
	 * count is passed through unchanged; the list is always a new ArrayList, so clearing it on
	 * cancel leaves the static maps intact.
	 */
	private Pair<Integer, List<CommLogBase>> buildResult(int count) {
		if (plusOnly.get()) {
			List<CommLogBase> sorted = new ArrayList<CommLogBase>(
				latestPlusMessages.values());
			Collections.sort(sorted);
			Collections.reverse(sorted);

			Map<String, CommLogBase> leftOver = new HashMap<String, CommLogBase>();

			for (CommLogBase each : sorted) {

				LogUtil.error(log, "isPlusNumberAddable : " + isAddable(each)
					+ "\n" + each + "\n\n");

				long original = each.thread_id;
				if (threadNumbers.get(original) != null) {
					// This overwrites the number on the cached bean itself, so later results see
					// the joined numbers too.
					each.number = threadNumbers.get(original);
				}

				if (isAddable(each)) {
					// Keys drop "*281", so "*2810101" and "0101" collapse to one key; later puts
					// win, so the entry kept is the first of them in natural order.
					leftOver.put(each.number.replaceAll("\\*281", ""), each);
				}
			}

			List<CommLogBase> temp = new ArrayList<CommLogBase>(
				leftOver.values());

			Collections.sort(temp);

			return new Pair<Integer, List<CommLogBase>>(count, temp);

		} else {
			// Every thread's latest ordinary message in natural order, with its number replaced by
			// the joined thread numbers when they differ.
			List<CommLogBase> sorted = new ArrayList<CommLogBase>(
				threadMessages.values());
			Collections.sort(sorted);
			for (CommLogBase each : sorted) {
				long original = each.thread_id;
				if (threadNumbers.get(original) != null
					&& !threadNumbers.get(original).equals(each.number)) {
					each.number = threadNumbers.get(original);
				}
			}
			return new Pair<Integer, List<CommLogBase>>(count, sorted);
		}
	}

	/**
	 * A marked message is accepted and its number recorded in knownNumbers; a number is also
	 * accepted when the value KoreanTextUtil.togglePlusPrefix returns for it is already known.
	 */
	private boolean isAddable(CommLogBase each) {
		boolean addable = true;

		try {
			if (TextUtils.isEmpty(each.number)) {
				addable = false;
			} else if (knownNumbers.contains(each.number)) {
				addable = true;
			} else {
				if ((each instanceof SmsLogBean)) {
					SmsLogBean sms = (SmsLogBean) each;
					if (sms.inbox) {
						if (sms.body.endsWith("[M1]")) {
							knownNumbers.add(sms.number);
							return true;
						}
					} else {
						if (sms.number.startsWith("*281")) {
							knownNumbers.add(sms.number);
							return true;
						}
					}
				} else if ((each instanceof MmsLogBean)) {
					MmsLogBean mms = (MmsLogBean) each;
					if (mms.inbox) {
						if (mms.subject == null) {
							String text = ContactSmsQuery.getMmsText(
								getContext(), mms.id);
							if ((text != null) && text.endsWith("[M1]")) {
								knownNumbers.add(mms.number);
								return true;
							}
						} else if (mms.subject.startsWith("[M1]")) {
							knownNumbers.add(mms.number);
							return true;
						}
					} else { // send
						if (mms.number.startsWith("*281")) {
							knownNumbers.add(mms.number);
							return true;
						}
					}
				}
				String plus = KoreanTextUtil.togglePlusPrefix(each.number);
				if (knownNumbers.contains(plus)) {
					knownNumbers.add(plus);
					return true;
				}
				addable = false;
			}
		} catch (Exception e) {
			addable = false;
		}

		return addable;
	}

	@Override
	public void deliverResult(Pair<Integer, List<CommLogBase>> result) {
		deliverConversations(result);
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	public void deliverConversations(Pair<Integer, List<CommLogBase>> result) {
		LogUtil.info(log, "+++ deliverResult() called! +++ ");
		// When reset, a non-null result is dropped, while a null one still falls through to the
		// started check.
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			LogUtil.warn(
				log,
				"+++ Warning! An async query came in while the Loader was reset! +++");
			if (result != null) {
				return;
			}
		}

		if (isStarted()) {
			// If the Loader is in a started state, have the superclass deliver
			// the
			// results to the client.
			LogUtil.info(
				log,
				"+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
			super.deliverResult(result);
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		LogUtil.info(log, "+++ onStopLoading() called! +++");
		cancelLoad();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override
	public void onCanceled(Pair<Integer, List<CommLogBase>> result) {
		releaseResult(result);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		LogUtil.info(log, "+++ onReset() called! +++");
		// Ensure the loader is stopped
		onStopLoading();
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	public void releaseResult(Pair<Integer, List<CommLogBase>> result) {
		LogUtil.info(log, "+++ onCanceled() called! +++");
		// The load has been canceled, so we should release the resources
		// associated with 'data'.
		super.onCanceled(result);
		// Only the list inside the pair is cleared; it was built fresh by buildResult, so the
		// cached maps keep their entries.
		if (result != null) {
			result.second.clear();
		}
	}

	@Override
	public void forceLoad() {
		LogUtil.info(log, "+++ forceLoad() called! +++");
		super.forceLoad();
	}

}
