package pl.com.galmelix.crypto.library;

/** What a worker of the main window needs: the frame it reports to. */
class ProcessContext {
	final MainFrame frame;

	ProcessContext(MainFrame frame) {
		this.frame = frame;
	}
}
