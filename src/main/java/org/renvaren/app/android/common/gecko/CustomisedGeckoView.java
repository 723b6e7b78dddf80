/*
 * Shows HTML strings in a GeckoView session by writing each one to a numbered file under the app's
 * cache directory, copying the local images and videos it references beside it, and loading it by
 * file URI or through a loopback HTTP server. Scripts reach the page through a built-in web
 * extension: until the extension connects its port, scripts wait in pendingScripts and are flushed
 * on connect. Each load through loadHtml or loadUrl resets the port, the queue and the scroll
 * state. Messages from the page either forward JavaScript to the host or report the document
 * height. Scroll values are converted between page pixels and device pixels using the display
 * density.
 */
package org.renvaren.app.android.common.gecko;

import server.HttpServer;

import util.StringUtils;

import util.TextFileWriter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import content.ContentView;
import content.ContentHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.WebExtension;

import view.ViewReleaser;

import files.PathUtils;

@SuppressLint("ViewConstructor")
public class CustomisedGeckoView extends GeckoView implements ContentView {

	/**
	 * Shared runtime used to open every session, including the replacement session created after a
	 * kill, and to register the extension.
	 */
	private final GeckoRuntime runtime;
	private ContentHost host = null;
	private boolean pageLoaded = false;
	/**
	 * Together with loadIndex this forms the cache file name gecko-<viewIndex>-<loadIndex>.html,
	 * so view 2 on its third load writes gecko-2-3.html.
	 */
	private int viewIndex = 0;
	private int loadIndex = 0;
	/**
	 * Scripts requested while port is null, in call order; resetConnection and release drop them.
	 */
	private final List<String> pendingScripts;
	/**
	 * Null until the extension connects, and set back to null on disconnect, reset or release.
	 */
	private WebExtension.Port port;
	/**
	 * Vertical scroll in device pixels, converted from the page value in onScrollChanged.
	 */
	private int scrollY;
	/**
	 * Set from attach's allowedProtocol; rewriteJsCalls turns calls on this name into postMessage
	 * calls.
	 */
	private String bridgeName;
	private boolean embeddedVideos = false;
	private LocalWebServer localServer;
	private int serverPort = -1;
	private String contentUrl;
	private File cacheDirectory;
	private final ViewReleaser releaser;
	private int scrollRange;
	/**
	 * Last y passed to scrollTo; -1 means none, so the next scrollTo after a reset always runs.
	 */
	private int scrollTarget;
	private int backgroundColor;
	private ObjectAnimator scrollAnimator = null;

	public CustomisedGeckoView(Context context, GeckoRuntime runtime, ViewReleaser releaser, int windowColour) {
		super(context);
		this.releaser = releaser;
		this.runtime = runtime;
		this.scrollY = 0;
		this.scrollRange = 0;
		this.scrollTarget = -1;
		this.backgroundColor = windowColour;
		this.pendingScripts = new ArrayList<>();
		// Runs last because opening the session needs runtime, and applyBackgroundColor needs
		// backgroundColor.
		createSession();
	}

	public void incrementLoadIndex() {
		this.loadIndex++;
	}

	@Override
	public void disableLongClick() {
		// Returning true consumes the long click, so no default long-press handling follows.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public boolean isPageLoaded() {
		return pageLoaded;
	}

	@Override
	public void disableOverScroll() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void clear() {
		cancelAnimator();
		// Going through loadHtml means even an empty page gets its own numbered cache file.
		loadHtml("");
	}

	@Override
	public void attach(ContentHost host, Activity activity, Object htmlAccessor, String allowedProtocol) {
		setHost(host);
		bridgeName = allowedProtocol;
	}

	@Override
	public void scrollTo(int y, boolean animate) {
		// Repeating the same y does nothing until a load resets scrollTarget; user scrolling does
		// not change it.
		if (y != scrollTarget) {
			Log.d("AB-GeckoView", "Scroll to " + y);
			scrollTarget = y;
			// Converts device pixels to page pixels, truncating: y = 600 at density 2.0 gives 300.
			int scrollValue = (int) (y / getScale());
			runScript("window.scrollTo({ top: " + scrollValue + ", behavior: '" + (animate ? "smooth" : "auto") + "' })");
		}
	}

	@Override
	public void loadHtml(String htmlContent) {
		GeckoSession session = getSession();
		if (session != null) {
			// Stays false until onPageStop fires for the new page.
			pageLoaded = false;
			cancelAnimator();

			// Create a cache directory
			String cachePath = PathUtils.combine(getContext().getCacheDir().getAbsolutePath(), "gecko");
			File cacheDir = new File(cachePath);
			cacheDir.mkdirs();
			this.cacheDirectory = cacheDir;

			// Save the content to a file, but first increment the ID to ensure that the file name is different
			incrementLoadIndex();

			// Copy any local content to the cache directory
			copyReferencedAssets(htmlContent, cachePath);

			// The index was incremented above, so this name differs from the previous load's and
			// the file is not overwritten.
			String file = "gecko-" + getViewIndex() + "-" + getLoadIndex() + ".html";
			String filePath = PathUtils.combine(cachePath, file);
			TextFileWriter.write(htmlContent, filePath);

			if (embeddedVideos) {
				try {
					if (localServer != null) {
						localServer.stop();
						localServer = null;
					}

					// A new server is built for each load, rooted at the cache directory so it can
					// serve the new file and the assets copied beside it.
					localServer = new LocalWebServer(cacheDirectory, 0);
					localServer.start(5000, false);

					serverPort = localServer.getListeningPort();
					contentUrl = "http://127.0.0.1:" + serverPort + "/" + file;

				} catch (IOException e) {
					Log.e("AB-GeckoView", "LocalWebServer start failed", e);
					// If the server cannot start, the page falls back to its file URI.
					contentUrl = "file://" + filePath;
				}
			} else {
				// With embedded videos off, any server left from an earlier load is stopped.
				if (localServer != null) {
					localServer.stop();
					localServer = null;
					serverPort = -1;
				}
				contentUrl = "file://" + filePath;
			}
			// loadContent resets the port and queue before loading contentUrl.
			loadContent();
		}
	}

	@Override
	public void enableJavascript() {
		GeckoSession session = getSession();
		if (session != null) {
			session.getSettings().setAllowJavascript(true);
		}
	}

	public int getLoadIndex() {
		return loadIndex;
	}

	@Override
	public float getScale() {
		return getResources().getDisplayMetrics().density;
	}

	@Override
	public int getScrollYPosition() {
		return scrollY;
	}

	@Override
	public int getVerticalScrollRange() {
		// Never report less than the bottom edge of the visible area
		int fallback = scrollY + getMeasuredHeight();
		// Before the page reports its height scrollRange is 0, so scrollY 400 with a measured
		// height of 800 reports 1200.
		return Math.max(scrollRange, fallback);
	}

	/**
	 * The URI of the page that loadHtml last loaded, a file or the local server's, or null.
	 */
	public String getContentUrl() {
		return contentUrl;
	}

	public int getViewIndex() {
		return viewIndex;
	}

	@Override
	public void runScript(String jsCode) {
		GeckoSession session = getSession();
		if (session != null) {
			session.getSettings().setAllowJavascript(true);
			// Scripts are queued until the extension connects; otherwise they are posted at once.
			if (port == null) {
				pendingScripts.add(jsCode);
			} else {
				postScript(jsCode);
			}
		}
	}

	@Override
	public void setHost(ContentHost host) {
		this.host = host;
	}

	@Override
	public void getScreenLocation(int[] location) {
		getLocationOnScreen(location);
	}

	@Override
	public void loadUrl(String url) {
		GeckoSession session = getSession();
		if (session != null) {
			pageLoaded = false;
			// Drops the old page's port and queued scripts so nothing reaches the new page early.
			resetConnection();
			session.loadUri(url);
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void release() {
		// Stops the server and closes the session before handing the view to the releaser, so the
		// releaser receives a view with no live session.
		Log.d("AB-GeckoView", "RELEASE GeckoView " + viewIndex);
		if (localServer != null) {
			localServer.stop();
			localServer = null;
		}
		GeckoSession session = getSession();
		if (session != null) {
			session.close();
		}
		this.host = null;
		this.port = null;
		pendingScripts.clear();

		releaser.releaseView(this);
	}

	@Override
	public void stop() {
	}

	@Override
	public void setAllowFullScreen(boolean allowed) {
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Stored so that applyBackgroundColor and later sessions use the same colour.
		backgroundColor = color;
		applyBackgroundColor();
	}

	public void setDebugging(boolean debuggingEnabled) {
	}

	@Override
	public void setEmbeddedYouTubeVideos(boolean embedded) {
		embeddedVideos = embedded;
	}

	@Override
	public void setFullyZoomedOut(boolean fullyZoomedOut) {
	}

	@Override
	public void setSession(GeckoSession session) {
		super.setSession(session);
	}

	public void setViewIndex(int index) {
		this.viewIndex = index;
	}

	private void cancelAnimator() {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
	}

	private void copyReferencedAssets(String text, String folder) {
		// Use a regular expression to find filenames of local content
		String regexSrc = "src=\"(" + "[^\"]*?." + "(jpg|jpeg|png|gif|JPG|JPEG|PNG|GIF|mp4|MP4)" + ")\"";
		String regexUrl = "url\\([\"\']" + "(" + "[^\"\']*?." + "(jpg|jpeg|png|gif|JPG|JPEG|PNG|GIF|mp4|MP4)" + ")[\"\']\\)";
		String combinedRegex = regexSrc + "|" + regexUrl;
		Pattern pattern = Pattern.compile(combinedRegex);
		Matcher matcher = pattern.matcher(text);
		List<String> foundPaths = new ArrayList<>();
		while (matcher.find()) {
			String srcPath = matcher.group(1);
			String urlPath = matcher.group(3);

			// Each match fills only one alternative, so this picks whichever one matched.
			String found = StringUtils.isNotEmpty(srcPath) ? srcPath : urlPath;
			// A file referenced more than once is copied only once.
			if (!foundPaths.contains(found)) {
				String destination = PathUtils.combine(folder, found);
				// The destination keeps the relative path under the cache folder, so the page's
				// relative references resolve next to the written HTML file.
				PathUtils.copyFile(getContext(), found, destination);
				foundPaths.add(found);
			}
		}
	}

	/**
	 * Called from onConnect, so port is set; scripts go out in the order they were queued.
	 */
	private void flushPending() {
		for (String script : pendingScripts) {
			postScript(script);
		}
		pendingScripts.clear();
	}

	private void handleMessage(String contents) {
		// The prefixes are 3 and 13 characters long, so "SCROLL_RANGE:2400" passes "2400" to
		// parseScrollRange.
		if (contents.startsWith("JS:")) {
			String js = contents.substring(3);
			Log.d("AB-GeckoView", "JavaScript code to run: " + js);
			if (host != null) {
				host.runJavaScript(js);
			}
		} else if (contents.startsWith("SCROLL_RANGE:")) {
			parseScrollRange(contents.substring(13));
		}
	}

	private void loadContent() {
		Log.d("AB-GeckoView", "Load Content: " + contentUrl);
		GeckoSession session = getSession();
		if (session != null) {
			resetConnection();
			session.loadUri(contentUrl);
		}
	}

	/**
	 * Opens a session and attaches it, then sets its delegates; the extension is registered last,
	 * and the port arrives asynchronously.
	 */
	private void createSession() {
		GeckoSession session = new GeckoSession();
		session.open(runtime);
		setSession(session);
		applyBackgroundColor();

		session.setProgressDelegate(new GeckoSession.ProgressDelegate() {
			@Override
			public void onPageStop(GeckoSession session, boolean success) {
				// Without a host, pageLoaded stays false and no height request is sent.
				if (host != null) {
					pageLoaded = true;
					// Asks the page for its document height, which is queued like any script if
					// the port is not connected yet.
					sendScrollRangeRequest();
					host.onPageLoaded();
				}
			}

			@Override
			public void onPageStart(GeckoSession session, String url) {

			}
		});

		session.setContentDelegate(new GeckoSession.ContentDelegate() {
			@Override
			public void onCrash(GeckoSession session) {
				GeckoSession.ContentDelegate.super.onCrash(session);
				Log.d("AB-GeckoView", "CRASH GeckoView Session " + viewIndex);
			}

			@Override
			public void onKill(GeckoSession session) {
				GeckoSession.ContentDelegate.super.onKill(session);
				Log.d("AB-GeckoView", "KILL and RECREATE Session for GeckoView " + viewIndex);

				// A killed session is replaced with a new one, which then reloads the last
				// contentUrl.
				createSession();
				loadContent();
			}

		});

		session.setScrollDelegate(new GeckoSession.ScrollDelegate() {
			@Override
			public void onScrollChanged(GeckoSession geckoSession, int x, int y) {
				GeckoSession.ScrollDelegate.super.onScrollChanged(geckoSession, x, y);
				// Converts page pixels to device pixels: y = 300 at density 2.0 stores 600.
				scrollY = (int) (y * getScale());
				if (host != null) {
					host.onScrollChanged();
				}
			}
		});

		session.setNavigationDelegate(new NavigationHandler());

		registerExtension();

	}

	/**
	 * With bridgeName "app", the text app.save(a, b); becomes window.postMessage({ type:
	 * "js-function", text: "save(" + a + ", " + b + ")"}, '*');, so the page evaluates the
	 * arguments and posts a call string such as save(1, 2). A call with no arguments, such as
	 * app.close();, posts "close()". A call is matched only when a semicolon follows its closing
	 * parenthesis.
	 */
	private String rewriteJsCalls(String jsCode) {
		if (StringUtils.isNotEmpty(bridgeName) && jsCode.contains(bridgeName)) {
			// Modify the JavaScript code to process any arguments
			String js = bridgeName + "\\.(.+?)\\((.*?)\\);";
			Pattern pattern = Pattern.compile(js);
			Matcher matcher = pattern.matcher(jsCode);
			StringBuffer result = new StringBuffer(jsCode.length());
			while (matcher.find()) {

				String functionName = matcher.group(1);
				String arguments = matcher.group(2);
				String callText;
				if (arguments == null || arguments.isEmpty()) {
					// No arguments
					callText = functionName + "()";
				} else { // List arguments
					callText = "";
					for (String argument : StringUtils.split(arguments, ',')) {
						if (!callText.isEmpty()) {
							callText += " + \", \" + ";
						}
						callText += argument.trim();
					}
					callText = functionName + "(\" + " + callText + " + \")";
				}
				String replacement = "window.postMessage({ type: \"js-function\", text: \"" + callText + "\"}, '*');";
				// quoteReplacement keeps $ and backslashes in the replacement from being read as
				// group references.
				matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
			}
			matcher.appendTail(result);
			jsCode = result.toString();
		}
		return jsCode;
	}

	private void applyBackgroundColor() {
		GeckoSession session = getSession();
		// Covers the view with the colour until the first paint, and sets the compositor's clear
		// colour to match.
		coverUntilFirstPaint(backgroundColor);
		if (session != null) {
			session.getCompositorController().setClearColor(backgroundColor);
		}
	}

	private void parseScrollRange(String rawHeight) {
		try {
			// The height is in page pixels: "2400" at density 2.5 gives 6000. Text that is not a
			// number gives 0, so getVerticalScrollRange falls back to the visible bottom edge.
			scrollRange = (int) (Integer.parseInt(rawHeight) * getScale());
		} catch (NumberFormatException ignored) {
			scrollRange = 0;
		}
	}

	/**
	 * Needs a non-null port; runScript only calls this once a port exists, and flushPending runs
	 * on connect.
	 */
	private void postScript(String jsCode) {
		jsCode = rewriteJsCalls(jsCode);
		JSONObject message = new JSONObject();
		try {
			message.put("jsCode", jsCode);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		port.postMessage(message);
	}

	private void registerExtension() {
		WebExtension.PortDelegate portDelegate = new WebExtension.PortDelegate() {
			@Override
			public void onDisconnect(WebExtension.Port p) {
				// Only the current port is cleared, so a late disconnect from an older port does
				// not drop a newer one.
				if (p == port) {
					port = null;
				}
			}

			@Override
			public void onPortMessage(Object message, WebExtension.Port p) {
				Log.d("AB-GeckoView", "Received message from extension: " + message);
				handleMessage(message.toString());
			}
		};

		WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
			@Override
			public void onConnect(WebExtension.Port p) {
				// On connect, the port gets the message delegate, and every script queued so far
				// is sent.
				port = p;
				port.setDelegate(portDelegate);
				flushPending();
			}

			@Override
			public GeckoResult<Object> onMessage(
					String nativeApp,
					Object message,
					WebExtension.MessageSender sender
					) {
				if (message instanceof JSONObject) {
					Log.i("AB-GeckoView", "Received message");
				}
				return null;
			}
		};

		// Registration is asynchronous; on success the message delegate is set on the session
		// current at that moment.
		runtime.getWebExtensionController()
				.ensureBuiltIn("resource://android/assets/extension/", "app-builders@renvaren.org")
				.accept(
						extension -> {
							getSession().getWebExtensionController().setMessageDelegate(extension, messageDelegate, "browser");
						},
						error -> {
							Log.e("AB-GeckoView", "Error registering WebExtension", error);
						}
				);
	}

	private void resetConnection() {
		// The previous page's connection is treated as gone, its queued scripts are dropped, and
		// the scroll state returns to zero with no scroll target.
		port = null;
		pendingScripts.clear();
		scrollY = 0;
		scrollRange = 0;
		scrollTarget = -1;
	}

	private void sendScrollRangeRequest() {
		runScript("window.postMessage({ type: 'scroll-range', text: Math.max(document.body.scrollHeight, document.documentElement.scrollHeight) }, '*');");
	}

	private class NavigationHandler implements GeckoSession.NavigationDelegate {

		@Override
		public GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session,
													  LoadRequest request) {
			GeckoResult<AllowOrDeny> result = GeckoResult.fromValue(AllowOrDeny.ALLOW);
			if (host != null) {
				String uri = request.uri;
				// Only generated cache pages, whose URIs contain "gecko-" and no query, load in
				// the view; every other URI goes to the host and is denied. Without a host, every
				// URI is allowed.
				if (uri.contains("gecko-") && !uri.contains("?")) {
					// Allow the content
					result = GeckoResult.fromValue(AllowOrDeny.ALLOW);
				} else {
					// Override loading external pages within the view
					host.handleUrl(uri);
					result = GeckoResult.fromValue(AllowOrDeny.DENY);
				}
			}
			return result;
		}
	}

	/**
	 * Serves files from the cache directory over HTTP for pages that need an http origin rather
	 * than a file URI.
	 */
	private static class LocalWebServer extends HttpServer {

		private final File rootDirectory;

		LocalWebServer(File rootDirectory, int port) {
			super(port);
			this.rootDirectory = rootDirectory;
		}

		@Override
		public HttpResponse serve(HttpServer.HttpRequest request) {
			try {
				String uri = request.getUri();
				// A missing URI, an empty URI or "/" maps to index.html.
				if (uri == null || uri.isEmpty() || "/".equals(uri)) {
					uri = "/index.html";
				}

				if (uri.startsWith("/")) {
					uri = uri.substring(1);
				}

				File file = new File(rootDirectory, uri);
				// Only serve files inside the root directory
				boolean insideRoot = file.getCanonicalPath()
						.startsWith(rootDirectory.getCanonicalPath() + File.separator);
				if (!insideRoot || !file.exists() || !file.isFile()) {
					return newTextResponse(
							HttpResponse.HttpStatus.NOT_FOUND,
							"text/plain",
							"File not found: " + uri
					);
				}

				FileInputStream fis = new FileInputStream(file);
				long length = file.length();

				// Determine the MIME type based on file extension
				String mimeType = getMimeType(uri);
				// Default to 'text/html' if unknown
				if (mimeType == null) {
					mimeType = "text/html";
				}

				HttpResponse response = newStreamResponse(
						HttpResponse.HttpStatus.OK,
						mimeType,
						fis,
						length
				);
				// Allows pages from any origin to read the served files.
				response.addHeader("Access-Control-Allow-Origin", "*");
				response.addHeader("Referrer-Policy", "no-referrer-when-downgrade");
				return response;
			} catch (IOException e) {
				// IO failures, such as resolving the canonical path or opening the file, give a
				// 500 response.
				return newTextResponse(
						HttpResponse.HttpStatus.INTERNAL_ERROR,
						"text/plain",
						"Internal Server Error"
				);
			}
		}
	}
}
