/*
 * Shows a web-rendered add-user form and turns the URLs it navigates to into actions: submitting
 * the form, skipping registration, opening links, dialing or cancelling. A submission is parsed
 * into FormData and checked for required fields. When the registration config needs internet, it
 * then passes an internet check, a sign-in if needed and a remote addUser before finishAddUser
 * runs; otherwise finishAddUser runs at once. The busy flag spans these asynchronous steps, so
 * handleUrl ignores further URLs until a path clears it. The registration mode decides whether an
 * access code is generated and shown, or the registered user's id is saved and a confirmation page
 * loaded.
 */
package app.screens;

import app.localization.Localizer;
import app.localization.RegistrationMode;

import app.auth.AuthListener;
import app.auth.Authenticator;

import app.builder.AppDefinition;

import app.data.FormData;
import app.data.FormField;
import app.data.UserRecord;

import app.ui.AdminSession;
import app.ui.UserAuthenticator;

import app.util.DateUtils;
import app.util.NetworkService;
import util.StringUtils;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.analytics.AnalyticsEventAddUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventRegisterUser;

public class AddUserFragment extends BaseWebFragment {
	/**
	 * Host hooks: getAccessCode is called only in CODE_REQUIRED mode with the submitted device id,
	 * onSkip after the skip date is saved, and onCancel for any URL handleUrl doesn't recognise.
	 * setCallback must be called before these paths run, because callback is used without a null
	 * check.
	 */
	public interface Callback {
		String getAccessCode(String deviceId);
		void onSkip();
		void onCancel();
	}

	/**
	 * While set, handleUrl drops every URL. It is cleared on each failure path, in loadData and
	 * after a REGISTER finish, but the CODE_REQUIRED and default finishes leave it set.
	 */
	private boolean busy = false;
	/**
	 * Built by submitForm and read by the later asynchronous steps, so it must exist before
	 * signInIfNeeded, addUserToDatabase or finishAddUser runs.
	 */
	private UserRecord newUser;
	private Callback callback;
	private int fragmentId;

	/**
	 * Puts ", " between items, e.g. ["Name", "Age"] gives "Name, Age"; an empty list gives an
	 * empty string.
	 */
	private String joinList(List<String> list) {
		StringBuilder sb = new StringBuilder();

		for(String name:list) {
			if(sb.length() > 0) {
				sb.append(", ");
			}

			sb.append(name);
		}

		return sb.toString();
	}

	private Localizer getRegistrationConfig() {
		return getApp().getConfig().getRegistrationConfig();
	}

	private AdminSession getSession() {
		return getState().getSession();
	}

	private boolean isRegisterMode() {
		return getRegistrationConfig().getMode() == RegistrationMode.REGISTER;
	}

	/**
	 * Only the id is set here; the callback still has to be set separately with setCallback.
	 */
	public static AddUserFragment newInstance(int fragmentId) {
		AddUserFragment fragment = new AddUserFragment();
		fragment.setFragmentId(fragmentId);
		return fragment;
	}

	private void submitForm(String postData) {
		boolean requiredInputFound = true;

		// Set before parsing so a second submit is ignored by handleUrl; the early returns below
		// clear it again.
		busy = true;
		// Keys are letters, digits, '-' and '_', and values, still encoded, hold no bare '=' or
		// '&'. An empty value never matches, so that field is left out of formData. Example:
		// "?input-name=Ana&device-id=AB12" gives name=Ana and deviceId AB12.
		Pattern patternPostData = Pattern.compile("[?&]([A-Za-z0-9-_]+)=([^=&]+)");
		Matcher matcherPostData = patternPostData.matcher(postData);

		FormData formData = new FormData();
		String deviceId = "";

		while(matcherPostData.find()) {
			String key = matcherPostData.group(1);
			if(key != null) {
				String value = decodeValue(matcherPostData.group(2)).trim();

				if(key.startsWith("input-")) {
					// "input-" is six characters, so "input-name" is stored under "name", the form
					// used by the FormField keys checked below.
					String fieldId = key.substring(6);
					formData.put(fieldId, value);
				}
				else if(key.equals("device-id")) {
					deviceId = value;
				}
			}
		}

		List<String> missingFields = new ArrayList<>();

		RegistrationMode mode = getRegistrationConfig().getMode();

		// In CODE_REQUIRED mode a blank device id is reported on its own, and the required form
		// fields are not checked until a device id is supplied.
		if(StringUtils.isBlank(deviceId) && mode == RegistrationMode.CODE_REQUIRED) {
			missingFields.add(localize("Security_Device_Id"));
			requiredInputFound = false;
		}
		else {
			for(FormField field:getRegistrationConfig().getFields()) {
				if(field.isRequired()) {
					// Only presence is checked, so a matched field counts even if its value trims
					// to an empty string.
					if(!formData.containsKey(field.getKey())) {
						missingFields.add(field.getLabel().getText());
						requiredInputFound = false;
					}
				}
			}
		}

		if(!requiredInputFound) {
			// E.g. with the labels Name and Age missing, the message is the localized heading, a
			// newline, then "Name, Age".
			String message = localize("User_Missing_Fields") + "\n" + joinList(missingFields);
			showMessage(message);
			busy = false;
			return;
		}

		if(mode == RegistrationMode.CODE_REQUIRED) {
			String accessCode = callback.getAccessCode(deviceId);
			// The grouped code is what gets stored on the user; showAccessCode strips spaces from
			// it before handing it to the dialog.
			accessCode = StringUtils.groupCharacters(accessCode, 2);
			formData.put("accessCode", accessCode);
		}

		newUser = new UserRecord();
		newUser.setCreated(new Date());
		newUser.setData(formData);

		AdminSession session = getSession();

		// adminId is set only when the session has an admin. trackAddUser takes the admin id from
		// the session, not from this record.
		if(session.hasAdmin()) {
			newUser.setAdminId(session.getAdminId());
		}

		// Without the internet requirement, the record never goes through addUserToDatabase, and
		// finishAddUser handles it directly.
		if(needsInternet()) {
			getNetwork().checkInternet(getActivity(), new NetworkService.Callback() {
				@Override
				public void onResult(boolean hasInternet) {
					if(hasInternet) {
						signInIfNeeded();
					}
					else {
						showMessage(localize("User_Check_Internet"));
						busy = false;
					}
				}
			});
		}
		else {
			finishAddUser();
		}
	}

	private boolean needsInternet() {
		// True in REGISTER mode whatever the features say; other modes need the require-internet
		// feature enabled.
		return isRegisterMode() || getRegistrationConfig().getFeatures().isEnabled("require-internet");
	}

	private void saveRegisteredUserId() {
		SharedPreferences.Editor editor = getPrefs().edit();

		editor.putString("registered-user-id", newUser.getId());
		editor.apply();
	}

	private void saveSkipDate() {
		SharedPreferences.Editor editor = getPrefs().edit();

		String format = "yyyy-MM-dd";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// Formats DateUtils.now() in the default locale as a zero-padded year-month-day string.
		String dateString = dateFormat.format(DateUtils.now());

		editor.putString("registration-skip-date", dateString);
		editor.apply();
	}

	private void showAccessCode() {
		FragmentActivity activity = getActivity();

		if(activity != null) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

			String dialogTag = "Fragment-Users-Show-Access-Code";
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(dialogTag);

			// Removing any dialog with the same tag in the same transaction keeps at most one
			// access-code dialog on screen; show commits the transaction.
			if(prev != null) {
				ft.remove(prev);
			}

			// Relies on accessCode having been stored, which only CODE_REQUIRED mode does, and
			// that is the only mode that calls this.
			String accessCode = newUser.getData().get("accessCode");
			accessCode = accessCode.replace(" ", "");

			ShareAccessCodeFragment dialog = ShareAccessCodeFragment.newInstance(accessCode);
			dialog.show(ft, dialogTag);
		}
	}

	/**
	 * The skip date is written before onSkip, so it is already stored when the host reacts.
	 */
	private void skipRegistration() {
		saveSkipDate();
		callback.onSkip();
	}

	private void onCancel() {
		callback.onCancel();
	}

	private void trackAddUser() {
		AppDefinition app = getApp();

		// Nothing is logged or sent while analytics is disabled.
		if(app.getConfig().getAnalytics().isEnabled()) {
			String name = app.getAppName();
			String version = app.getAppVersion();

			// REGISTER mode sends a registration event keyed by the new user's id; every other
			// mode sends an add-user event keyed by the session's admin id.
			if(isRegisterMode()) {
				String userId = newUser.getId();
				Log.i("AB-Analytics", String.format("UsersAddFragment::trackAddUser name=%s, version=%s, user=%s", name, version, userId));

				AnalyticsEventRegisterUser event = new AnalyticsEventRegisterUser();

				event.withAttribute("regUserAppName", name);
				event.withAttribute("regUserAppVersion", version);
				event.withAttribute("regUserId", userId);

				getState().getTracker().trackRegistration(event);
			}
			else {
				String adminId = getSession().getAdminId();
				Log.i("AB-Analytics", String.format("UsersAddFragment::trackAddUser name=%s, version=%s, admin=%s", name, version, adminId));

				AnalyticsEventAddUser event = new AnalyticsEventAddUser();

				event.withAttribute("addUserAppName", name);
				event.withAttribute("addUserAppVersion", version);
				event.withAttribute("addUserAdminId", adminId);

				getState().getTracker().trackAddUser(event);
			}
		}
	}

	/**
	 * Chains sign-in, then addUserToDatabase, then finishAddUser. Each error callback shows a
	 * localized message and clears busy so the form can be submitted again.
	 */
	private void signInIfNeeded() {
		Authenticator authenticator = getAuthenticator();

		AuthListener listener = new AuthListener() {
			@Override
			public void onSuccess() {
				addUserToDatabase();
			}

			@Override
			public void onError(String type, String message) {
				Log.e("AddUser", "Failed to sign in: " + message);
				showMessage(localize("User_Database_Sign_In_Error"));
				busy = false;
			}
		};

		if(!authenticator.isSignedIn()) {
			authenticator.signIn(listener);
		}
		else {
			// Already signed in, so add the user now
			addUserToDatabase();
		}
	}

	private void addUserToDatabase() {
		AuthListener listener = new AuthListener() {
			@Override
			public void onSuccess() {
				finishAddUser();
			}

			@Override
			public void onError(String type, String message) {
				Log.e("AddUser", "Failed to add user");
				showMessage(localize("User_Database_Add_User_Error"));
				busy = false;
			}
		};

		if(isRegisterMode()) {
			// Store the authenticator's current user id on the new user
			String uid = getAuthenticator().getCurrentUserId();
			newUser.setUserId(uid);
		}

		// The record is submitted under the app's form id; on success finishAddUser runs, on error
		// a message is shown and busy is cleared.
		final String formId = getApp().getFormId();
		getAuthenticator().addUser(formId, newUser, listener);
	}

	private void finishAddUser() {
		// Tracking runs before the mode-specific work and reads the newUser and session state left
		// by submitForm.
		trackAddUser();

		switch(getRegistrationConfig().getMode()) {
			case CODE_REQUIRED:
				AdminSession session = getSession();
				// The code use is recorded with the current time before the dialog is shown and
				// the screen is backed out of.
				session.recordCodeUse(newUser, new Date());

				showAccessCode();

				ComponentActivity activity = getActivity();

				if(activity != null) {
					activity.onBackPressed();
				}

				break;

			case REGISTER:
				// Stores newUser's id under registered-user-id before the confirmation page is
				// built from the same record.
				saveRegisteredUserId();

				String html = getNetwork().getApi().getRegisteredUserPage(newUser);

				getWebView().loadHtml(html);
				busy = false;
				break;

			// Other modes do nothing here and leave busy set.
			default:
				break;
		}
	}

	private UserAuthenticator getAuthenticator() {
		return getState().getAuthenticator();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	@Override
	public int getFragmentId() {
		return fragmentId;
	}

	@Override
	protected void loadData() {
		String html = getNetwork().getApi().getAddUserPage();

		getWebView().clear();
		getWebView().loadHtml(html);
		// Loading a fresh form clears busy, so URLs are handled again.
		busy = false;
	}

	@Override
	protected void handleUrl(String url) {
		if(!busy) {
			// lc is the lowercased raw URL, used only for the scheme checks. decoded is not
			// lowercased, so the "SKIP" match is case-sensitive.
			String lc = url.toLowerCase();
			String decoded = StringUtils.urlDecode(url);

			// Submission is detected on the decoded URL but the raw URL is passed on, because
			// submitForm decodes each value itself.
			if(decoded.contains("form-id=add-user") || decoded.contains("device-id=") || decoded.contains("input-")) {
				submitForm(url);
			}
			else if(decoded.equals("SKIP")) {
				skipRegistration();
			}
			else if(lc.startsWith("http://") || lc.startsWith("https://") || lc.startsWith("mailto:")) {
				// Only http, https and mailto links, matched case-insensitively, are opened
				// externally; tel: links go to the dialer.
				openLink(url);
			}
			else if(lc.startsWith("tel:")) {
				openDialer(url);
			}
			else {
				// Any URL not matched above cancels the screen through the callback.
				onCancel();
			}
		}
	}
}
