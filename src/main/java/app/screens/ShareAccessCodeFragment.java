/*
 * Dialog that shows an access code as a web page and lets the user share it as text. newInstance
 * puts the code in the arguments, onCreate reads it back, loadContent renders it, and a SHARE
 * action sends it regrouped with a "Code: " prefix.
 */
package app.screens;

import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import app.common.ShareHelper;
import util.DensityUtils;
import util.StringUtils;

public class ShareAccessCodeFragment extends BaseDialogFragment {
	private String accessCode;

	private void shareAccessCode() {
		ShareHelper shareHelper = new ShareHelper(getActivity(), getApp());
		String text = "Code: " + StringUtils.groupCharacters(accessCode, 2);
		shareHelper.shareText(localize("Share_Via"), text);
	}

	public static ShareAccessCodeFragment newInstance(String accessCode) {
		ShareAccessCodeFragment f = new ShareAccessCodeFragment();

		Bundle args = new Bundle();
		args.putString("access-code", accessCode);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// getArguments is only filled when the dialog is built through newInstance.
		accessCode = args.getString("access-code");

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		setCloseable(true);
	}

	@Override
	protected void loadContent() {
		String html = getNetwork().getApi().getAccessCodePage(accessCode);

		getWebView().clear();
		getWebView().loadHtml(html);
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	/**
	 * Integer math, e.g. a 1080-pixel-wide screen gives 1080 * 50 / 100 = 540.
	 */
	@Override
	protected int getDialogWidth() {
		// Half the width of the screen
		return DensityUtils.getScreenWidth(getActivity()) * 50 / 100;
	}

	/**
	 * The cast truncates, e.g. 1915 * 0.9 = 1723.5 becomes 1723.
	 */
	@Override
	protected int getDialogHeight() {
		// 90% of the height of the screen
		return (int)(DensityUtils.getScreenHeight(getActivity()) * 0.9);
	}

	@Override
	protected void onAction(String code) {
		// Prefix match on the decoded action, so any code beginning with SHARE triggers sharing.
		if(StringUtils.urlDecode(code).startsWith("SHARE")) {
			shareAccessCode();
		}
	}
}
