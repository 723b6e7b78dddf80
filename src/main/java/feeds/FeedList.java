package feeds;

import java.util.ArrayList;

/**
 * The feeds of the app's data, in their order there.
 */
public class FeedList extends ArrayList<Feed> {
}
