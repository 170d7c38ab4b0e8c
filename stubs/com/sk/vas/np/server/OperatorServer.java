/*
 * Stand-in for the operator's server that net/NetClient talks to (paths /IFS/MnpCommon and
 * /IFS/MnpHandler, form posts with an "op" field, JSON answers): a small HTTP server on 127.0.0.1
 * at a port chosen when it starts. It answers only the ops the app sends, keeping state per line
 * (mdn) and per session. Its public methods other than start/url/stop act as the phone network or
 * as a test: nothing in the app calls them. joins is a billing stand-in: it answers unpaid unless a
 * test's own markPaid call marked the line paid.
 */
package com.sk.vas.np.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class OperatorServer
{
	/**
	 * Result codes: the app branches on 0, 9999 (NetSubscriber: session expired), 401 (wrong SMS code),
	 * 80/81 (registration number refused) and 404/4006/1000 (not joined); the rest are plain errors to it.
	 */
	static final String OK = "0", SESSION_EXPIRED = "9999", WRONG_CODE = "401", NO_JOIN = "404",
			NO_SERVICE = "4006", NOTHING_TO_LEAVE = "1000", UNPAID = "402", NOT_SUBSCRIBER = "403",
			TAKEN = "409", NOTICE = "503";
	static final String COOKIE = "NPSESSIONID";
	static final long SESSION_IDLE_MS = 20 * 60 * 1000;
	static final List<String> HANDLER_OPS = Arrays.asList("getstatus", "setstatus", "historysearch", "historydelete");

	static final class Join
	{
		String multino, svccode, date;
		int multinoid, receiveflag = 1;
	}

	static final class Line
	{
		final String mdn;
		String regnum, smsIdx, smsCode, sms, symkey, token, rkey, adRegdate, optRegdate;
		int adagree, optagree;
		boolean paid;
		long sessionUsed;
		final List<Join> joins = new ArrayList<>();

		Line(String mdn)
		{
			this.mdn = mdn;
		}
	}

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();
	private final Map<String, Line> lines = new HashMap<>();
	private final Map<String, Line> sessions = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> history = new HashMap<>();
	private int seq;
	private Map<String, Object> notice;
	private float finalVersion = 2.222f;
	private String finalDesc = "", finalUrl = "";
	private int finalEnforce;

	private OperatorServer() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/IFS/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 at a free port; point NetClient at {@link #url()}. */
	public static OperatorServer start() throws IOException
	{
		return new OperatorServer();
	}

	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	// ---- the phone network and tests ----

	/** Makes mdn a subscriber of the operator, registered with regnum (6 digits, or 10/13 for a company). */
	public synchronized void addSubscriber(String mdn, String regnum)
	{
		line(mdn).regnum = regnum;
	}

	/** The last SMS sent to mdn; its second line carries the code. */
	public synchronized String lastSms(String mdn)
	{
		return line(mdn).sms;
	}

	/** Billing: only a test calls this. */
	public synchronized void markPaid(String mdn)
	{
		line(mdn).paid = true;
	}

	/** An earlier plan of the line (svccode NA00000295, which searchjoinnp and leaves name) with its number svcnum, or none. */
	public synchronized void addLegacyPlan(String mdn, String svcnum)
	{
		Join join = new Join();
		join.multino = svcnum;
		join.svccode = "NA00000295";
		join.date = today();
		line(mdn).joins.add(join);
	}

	/** A call to or from plus number multino, as the network records it; returns its idx. */
	public synchronized int addHistory(String multino, String cpnd, String time, int flag)
	{
		Map<String, Object> entry = new LinkedHashMap<>();
		entry.put("idx", ++seq);
		entry.put("cpnd", cpnd);
		entry.put("time", time);
		entry.put("flag", flag);
		history.computeIfAbsent(multino, k -> new ArrayList<>()).add(entry);
		return seq;
	}

	public synchronized void setNotice(int state, String title, String desc, String start, String end)
	{
		notice = new LinkedHashMap<>();
		notice.put("notistate", state);
		notice.put("notititle", enc(title));
		notice.put("notidesc", enc(desc));
		notice.put("starttime", start);
		notice.put("endtime", end);
	}

	public synchronized void setNewVersion(float version, String desc, String url, boolean enforce)
	{
		finalVersion = version;
		finalDesc = desc;
		finalUrl = url;
		finalEnforce = enforce ? 1 : 0;
	}

	/** The day (yyyyMMdd) the line's ad agreement was last set, as getadagree reports it. */
	public synchronized void setAdRegdate(String mdn, String regdate)
	{
		line(mdn).adRegdate = regdate;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String op = String.valueOf(form.get("op"));
		Map<String, Object> answer;
		if (HANDLER_OPS.contains(op) != ex.getRequestURI().getPath().equals("/IFS/MnpHandler"))
		{
			answer = null;
		}
		else
		{
			try
			{
				synchronized (this)
				{
					answer = answer(op, form, ex);
				}
			}
			catch (Exception e)
			{
				answer = result("500", e.toString());
			}
		}
		byte[] body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private Map<String, Object> answer(String op, Map<String, String> f, HttpExchange ex) throws Exception
	{
		switch (op)
		{
			case "sendplanesms": return sendSms(line(f.get("mdn")));
			case "checkplanesms": return checkSms(line(f.get("mdn")), f);
			case "resauthdh": return signIn(f, ex);
			case "isskt": return line(f.get("mdn")).regnum != null ? result(OK, null) : result(NOT_SUBSCRIBER, "not a subscriber");
			case "checkrkey": return checkRkey(line(f.get("mdn")), f.get("rkey"));
			case "searchstatenoti":
				Map<String, Object> reply = result(notice == null ? OK : NOTICE, null);
				reply.putAll(notice == null ? new HashMap<>() : notice);
				return reply;
			case "getadagree": return with(result(OK, null), "adagree", line(f.get("mdn")).adagree, "regdate", line(f.get("mdn")).adRegdate);
			case "getoptagree": return with(result(OK, null), "optagree", line(f.get("mdn")).optagree, "regdate", line(f.get("mdn")).optRegdate);
			case "setadagree":
				line(f.get("mdn")).adagree = Integer.parseInt(f.get("adagree"));
				line(f.get("mdn")).adRegdate = today();
				return result(OK, null);
			case "setoptagree":
				line(f.get("mdn")).optagree = Integer.parseInt(f.get("optagree"));
				line(f.get("mdn")).optRegdate = today();
				return result(OK, null);
			default:
				break;
		}
		Line line = session(ex);
		if (line == null)
		{
			return result(SESSION_EXPIRED, "session expired");
		}
		switch (op)
		{
			case "joins": return join(line, f);
			case "leaves":
				return line.joins.removeIf(j -> j.svccode.equals(f.get("svccode"))) ? result(OK, null) : result(NOTHING_TO_LEAVE, "no such service");
			case "searchjoinnp":
				for (Join j : line.joins)
				{
					if (j.svccode.equals(f.get("divi")))
					{
						return with(result(OK, null), "svcnum", j.multino);
					}
				}
				return result(NO_JOIN, "no legacy plan");
			case "searchjoinmnp": return with(result(OK, null), "data", list(line, "multino", "date", "svccode"));
			case "searchmultino": return freeNumbers(f.get("divi"));
			case "getstatus":
				return line.joins.isEmpty() ? result(NO_JOIN, "not joined") : with(result(OK, null), "data", list(line, "multino", "multinoid", "receiveflag"));
			case "setstatus": return setStatus(line, f);
			case "historysearch": return searchHistory(line, f);
			case "historydelete":
				if (joinOf(line, f.get("multino")) == null)
				{
					return result(NO_SERVICE, "no such service");
				}
				List<String> idx = Arrays.asList(f.get("idx").split("\\|"));
				history.getOrDefault(f.get("multino"), new ArrayList<>()).removeIf(e -> idx.contains(String.valueOf(e.get("idx"))));
				return result(OK, null);
			default:
				return result("400", "unknown op " + op);
		}
	}

	// ---- sign-in ----

	private Map<String, Object> sendSms(Line line)
	{
		line.smsIdx = String.valueOf(++seq);
		line.smsCode = String.format("%06d", random.nextInt(1000000));
		line.sms = "[SMS certification]\n" + line.smsCode + "\n";
		return with(result(OK, null), "idx", line.smsIdx);
	}

	/** Diffie-Hellman with the client's key; the fresh AES key string goes back DES-encrypted under the first 8 bytes of the secret. */
	private Map<String, Object> checkSms(Line line, Map<String, String> f) throws Exception
	{
		if (line.smsCode == null || !line.smsCode.equals(f.get("authkey")) || !line.smsIdx.equals(f.get("idx")))
		{
			return result(WRONG_CODE, "wrong certification code");
		}
		line.smsCode = null;
		// the app URL-encodes the Base64 key before the form encodes it again
		byte[] clientKey = Base64.getDecoder().decode(URLDecoder.decode(f.get("cdhpubkey"), "EUC-KR"));
		PublicKey clientPub = KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(clientKey));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("DH");
		gen.initialize(((DHPublicKey) clientPub).getParams());
		KeyPair pair = gen.generateKeyPair();
		KeyAgreement agreement = KeyAgreement.getInstance("DH");
		agreement.init(pair.getPrivate());
		agreement.doPhase(clientPub, true);
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(agreement.generateSecret(), 8), "DES"));
		line.symkey = randomText(16);
		line.token = randomText(32);
		return with(result(OK, null), "sdhpubkey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()),
				"symkey", Base64.getEncoder().encodeToString(des.doFinal(line.symkey.getBytes(StandardCharsets.UTF_8))),
				"token", line.token);
	}

	/** mdn, token and divi come AES-encrypted under the line's symkey (util/AesEncryptor); success opens a session. */
	private Map<String, Object> signIn(Map<String, String> f, HttpExchange ex)
	{
		for (Line line : lines.values())
		{
			if (line.symkey == null || !line.mdn.equals(decrypt(f.get("mdn"), line.symkey)))
			{
				continue;
			}
			if (!line.token.equals(decrypt(f.get("token"), line.symkey)))
			{
				break;
			}
			if (line.regnum == null || !line.regnum.equals(decrypt(f.get("divi"), line.symkey)))
			{
				return result("0".equals(f.get("type")) ? "80" : "81", "registration number does not match");
			}
			String id = randomText(24);
			sessions.values().removeIf(l -> l == line);
			sessions.put(id, line);
			line.sessionUsed = System.currentTimeMillis();
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
			return result(OK, null);
		}
		return result(WRONG_CODE, "authentication needed");
	}

	private Line session(HttpExchange ex)
	{
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
		{
			for (String part : header.split(";"))
			{
				Line line = sessions.get(part.trim().replaceFirst("^" + COOKIE + "=", ""));
				if (line != null && System.currentTimeMillis() - line.sessionUsed <= SESSION_IDLE_MS)
				{
					line.sessionUsed = System.currentTimeMillis();
					return line;
				}
			}
		}
		return null;
	}

	private Map<String, Object> checkRkey(Line line, String rkey)
	{
		Map<String, Object> answer = with(result(OK, null), "rkey", line.rkey, "final_version", finalVersion,
				"final_desc", enc(finalDesc), "final_url", enc(finalUrl), "final_enforce", finalEnforce);
		line.rkey = rkey;
		return answer;
	}

	// ---- joins and the plus number ----

	private Map<String, Object> join(Line line, Map<String, String> f)
	{
		if (!line.regnum.equals(decrypt(f.get("divi"), line.symkey)))
		{
			return result(WRONG_CODE, "registration number does not match");
		}
		if (!line.paid)
		{
			return result(UNPAID, "payment not completed");
		}
		for (Line other : lines.values())
		{
			if (joinOf(other, f.get("multino")) != null)
			{
				return result(TAKEN, "number not available");
			}
		}
		Join join = new Join();
		join.multino = f.get("multino");
		join.svccode = f.get("svccode");
		join.multinoid = ++seq;
		join.date = today();
		line.joins.add(join);
		return result(OK, null);
	}

	/** The pool: 010-7000-dddd to 010-7009-dddd; those no line has joined are free. */
	private Map<String, Object> freeNumbers(String digits)
	{
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; i < 10 && digits != null && digits.matches("\\d{4}"); i++)
		{
			String number = "010" + (7000 + i) + digits;
			boolean taken = false;
			for (Line line : lines.values())
			{
				taken |= joinOf(line, number) != null;
			}
			if (!taken)
			{
				data.add(with(new LinkedHashMap<>(), "multino", number));
			}
		}
		return data.isEmpty() ? result(NO_JOIN, "no free number") : with(result(OK, null), "data", data);
	}

	private Map<String, Object> setStatus(Line line, Map<String, String> f)
	{
		Join join = joinOf(line, f.get("multino"));
		if (join != null)
		{
			join.receiveflag = Integer.parseInt(f.get("receiveflag"));
		}
		Map<String, Object> entry = with(new LinkedHashMap<>(), "multino", f.get("multino"), "multinoid", Integer.parseInt(f.get("multinoid")),
				"result_code", join == null ? 404 : 0, "resul_text", join == null ? "not joined" : "");
		return with(result(OK, null), "data", Arrays.asList(entry));
	}

	private Map<String, Object> searchHistory(Line line, Map<String, String> f)
	{
		if (joinOf(line, f.get("multino")) == null)
		{
			return result(NO_SERVICE, "no such service");
		}
		int count = Integer.parseInt(f.get("cntperpage")), from = (Integer.parseInt(f.get("page")) - 1) * count;
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> entry : history.getOrDefault(f.get("multino"), new ArrayList<>()))
		{
			if ("9".equals(f.get("flag")) || f.get("flag").equals(String.valueOf(entry.get("flag"))))
			{
				data.add(entry);
			}
		}
		return with(result(OK, null), "data", data.subList(Math.min(from, data.size()), Math.min(from + count, data.size())));
	}

	private static Join joinOf(Line line, String multino)
	{
		for (Join join : line.joins)
		{
			if (join.multino.equals(multino))
			{
				return join;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> list(Line line, String... fields)
	{
		List<Map<String, Object>> data = new ArrayList<>();
		for (Join join : line.joins)
		{
			Map<String, Object> row = with(new LinkedHashMap<>(), "multino", join.multino, "multinoid", join.multinoid,
					"receiveflag", join.receiveflag, "date", join.date, "svccode", join.svccode);
			row.keySet().retainAll(Arrays.asList(fields));
			data.add(row);
		}
		return data;
	}

	// ---- helpers ----

	private Line line(String mdn)
	{
		return lines.computeIfAbsent(String.valueOf(mdn), Line::new);
	}

	private static Map<String, Object> result(String code, String text)
	{
		return with(new LinkedHashMap<>(), "resultcode", code, "resulttext", enc(text));
	}

	private static Map<String, Object> with(Map<String, Object> map, Object... pairs)
	{
		for (int i = 0; i < pairs.length; i += 2)
		{
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** Texts go out URL-encoded in EUC-KR, as NetResponse.decode reads them. */
	private static String enc(String text)
	{
		try
		{
			return text == null ? null : URLEncoder.encode(text, "EUC-KR");
		}
		catch (UnsupportedEncodingException e)
		{
			return text;
		}
	}

	/** util/AesEncryptor's scheme reversed: AES/CBC/PKCS5 with a zero IV, the key string's UTF-8 bytes as key, Base64. */
	private static String decrypt(String base64, String key)
	{
		try
		{
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
			return new String(aes.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private String randomText(int length)
	{
		StringBuilder text = new StringBuilder();
		while (text.length() < length)
		{
			text.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
		}
		return text.toString();
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
