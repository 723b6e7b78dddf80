// Joins a page of the app's content view to the app through the native port "browser". The page
// posts { type: "js-function", text } for a call to the app and { type: "scroll-range", text } for
// its height; they reach the app as "JS:" + text and "SCROLL_RANGE:" + text. The app posts
// { jsCode } with code to run in the page.
"use strict";

const port = browser.runtime.connectNative("browser");

port.onMessage.addListener(message => {
  if (message && typeof message.jsCode === "string") {
    // window.eval runs the code in the page itself, where its functions and variables are.
    window.eval(message.jsCode);
  }
});

window.addEventListener("message", event => {
  const data = event.data;
  if (event.source !== window || !data || typeof data !== "object") {
    return;
  }
  if (data.type === "js-function") {
    port.postMessage("JS:" + data.text);
  } else if (data.type === "scroll-range") {
    port.postMessage("SCROLL_RANGE:" + data.text);
  }
});
