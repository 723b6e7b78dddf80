/*
 * Shows the users page for the session's current filter and exports the same filtered users as
 * CSV. exportUsers fetches the CSV for that filter, converts its line endings and hands it to the
 * share sheet as users.csv under a localized title.
 */
package app.screens;

import app.data.UserFilter;
import app.common.ShareHelper;
import util.StringUtils;

public class ExportUsersFragment extends BaseWebFragment {
	public static ExportUsersFragment newInstance() {
		return new ExportUsersFragment();
	}

	@Override
	public int getFragmentId() {
		return 20;
	}

	@Override
	protected void loadData() {
		UserFilter filter = getState().getSession().getFilter();
		String html = getNetwork().getApi().getUsersPage(filter);
		getWebView().loadHtml(html);
	}

	public void exportUsers() {
		UserFilter filter = getState().getSession().getFilter();
		String csv = getNetwork().getApi().getUsersCsv(filter);

		// Use \r\n line endings in the CSV file
		csv = StringUtils.normalizeLineEndings(csv, "\r\n");

		ShareHelper shareHelper = new ShareHelper(getActivity(), getApp());
		shareHelper.shareFile(localize("Share_Via"), csv, "users.csv");
	}
}
