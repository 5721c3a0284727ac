package quavadex.listViewAdapter;

/**
 * The adapter type of the shared sticky list; no screen of this app fills one.
 */
public class Feedback_StickyListView {
}
