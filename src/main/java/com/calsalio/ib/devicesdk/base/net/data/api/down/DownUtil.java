/*
 * Static, stateless helpers for file downloads. They pick a local file in the external cache dir,
 * set up TLS on an OkHttp builder, and send a HEAD request for the remote file's headers. They
 * also read how many bytes are already on disk, check a URL's shape, and pull a file name out of a
 * Content-Disposition header. getFileStart and getFileLength report the local and remote sizes
 * separately; nothing here compares them.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.down;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.utils.FileUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownUtil {

	/**
	 * Returns a file in the app's external cache dir, named after the URL's file name. Returns
	 * null when the context is null, there is no external cache dir (storage not mounted) or no
	 * name can be taken from the URL.
	 */
	public static File getFile(Context context, String url, String fileName) {
		if (context == null) {
			return null;
		}
		File cacheDir = context.getApplicationContext().getExternalCacheDir();
		String path = cacheDir == null ? null : cacheDir.getAbsolutePath();
		if (path == null) {
			return null;
		}
		// A name must come from the URL even when fileName is given, so a URL with no name returns
		// null before fileName is looked at.
		String name = FileUtils.getFileName(url);
		if (name == null) {
			return null;
		}
		// A non-null fileName replaces the URL-derived name only when it passes this contains
		// check; otherwise the URL-derived name is kept.
		if (fileName != null && !fileName.contains("\\.")) {
			name = fileName;
		}
		return new File(path, name);
	}

	/**
	 * Installs a socket factory built on the platform's default X509 trust manager. Any failure,
	 * including the missing-manager case below, is rethrown as an unchecked RuntimeException
	 * wrapping the cause.
	 */
	public static void setSSL(OkHttpClient.Builder builder) {
		try {
			// Validate certificate chains against the platform's default trust store
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the system's default trust anchors.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager trustManager = null;
			// The first X509TrustManager is taken, because OkHttp's sslSocketFactory(factory,
			// trustManager) needs that same manager passed alongside the factory.
			for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					trustManager = (X509TrustManager) manager;
					break;
				}
			}
			if (trustManager == null) {
				throw new IllegalStateException("No X509TrustManager available");
			}

			final SSLContext sslContext = SSLContext.getInstance("SSL");
			// Null key managers mean no client certificate is offered during the handshake.
			sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
			final SSLSocketFactory sslSocketFactory = sslContext
					.getSocketFactory();

			builder.sslSocketFactory(sslSocketFactory, trustManager);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a new client on each call, with 30-second connect, read and write timeouts; setSSL is
	 * not applied here.
	 */
	private static OkHttpClient getClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		builder.writeTimeout(30, TimeUnit.SECONDS);
		return builder.build();
	}

	/**
	 * HEAD returns headers only, so the response's Content-Length gives the size without a body.
	 * enqueue runs the call on OkHttp's dispatcher, so the callback does not fire on the caller's
	 * thread.
	 */
	public static void getFileLength(Callback callback, String url) {
		Request request = new Request.Builder().url(url).method("HEAD", null).build();
		Call call = getClient().newCall(request);
		call.enqueue(callback);
	}

	/**
	 * Returns -1 for a null file; File.length gives 0 for a file that does not exist yet.
	 */
	public static long getFileStart(File file) {
		if (file == null) {
			return -1;
		}
		return file.length();
	}

	public static boolean verifyUrl(String url) {
		String regex = "[a-zA-z]+://[^\\s]*";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(url);
		return mat.matches();
	}

	/**
	 * Returns null when the header is absent or empty; otherwise returns the cleaned string, which
	 * can itself be empty.
	 */
	public static String getHeaderFileName(Response response) {
		String contentDisposition = response.header("Content-Disposition");
		if (!TextUtils.isEmpty(contentDisposition)) {
			contentDisposition = contentDisposition.trim();
			// Spaces are stripped first so the literal prefixes match. "attachment;
			// filename=a.apk" gives "a.apk", and "attachment; filename*=UTF-8''a.apk" and
			// "inline; filename=\"a.apk\"" also give "a.apk". Quotes are dropped.
			contentDisposition = contentDisposition.replace(" ", "").replace("attachment;filename=", "").
					replace("filename*=utf-8", "").replace("attachment;", "").replace("filename*=UTF-8", "")
					.replace("inline;", "").replace("filename=", "").replace("''", "").replace(" ", "").replace("\"", "");
			return contentDisposition;
		}
		return null;
	}


	public static void main(String[] args) {
		String filename = "attachment; filename* = UTF-8''clifeapp_v_v1.0.1.2_2019.12.03.17.15.55_release.apk";
		filename = filename.replace(" ", "").replace("attachment;filename=", "").replace("filename*=utf-8", "")
				.replace("attachment;", "").replace("filename*=UTF-8", "").replace("''", "").replace(" ", "");
		String[] names = filename.split("; ");
		if (names.length > 1) {
			filename = names[1].replace("filename=", "").replace("\"", "");
		}
	}
}
