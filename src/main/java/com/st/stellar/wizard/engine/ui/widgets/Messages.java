package com.st.stellar.wizard.engine.ui.widgets;

import org.eclipse.osgi.util.NLS;

/**
 * The Class Messages.
 */
public class Messages extends NLS {

	/** The Constant BUNDLE_NAME. */
	private static final String BUNDLE_NAME = "com.st.stellar.wizard.engine.ui.widgets.messages"; //$NON-NLS-1$

	/**
	 * NLS fills these fields from the messages bundle when the class loads; each name must match a
	 * key there.
	 */
	public static String WidgetProvider_0;

	public static String WidgetProvider_1;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Instantiates a new messages.
	 */
	private Messages() {
	}
}
