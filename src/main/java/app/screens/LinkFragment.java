/*
 * Opens tel: links, matched case-insensitively, through the phone handler and all other links as
 * URLs; nothing happens without an activity.
 */
package app.screens;

public class LinkFragment extends BaseWebFragment
{
	@Override
	public int getPageType()
	{
		return 1;
	}

	@Override
	protected void openLink(String url)
	{
		if (getActivity() == null)
			return;

		if (url.toLowerCase().startsWith("tel:"))
			openPhoneLink(url);
		else
			openUrl(url);
	}
}
