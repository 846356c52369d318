package com.st.stellar.wizard.engine.ui.listeners;

import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;
import com.st.stellar.wizard.engine.ui.widgets.AbstractPropertyWidget;

import java.util.Locale;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * Listener that commits widget changes to the model and reports
 * errors through the form's message manager.
 */
public class DirtyListener implements Listener {
	/** The form. */
	private IManagedForm form;

	/** The editor. */
	private FormEditor editor;

	/** The p widget. */
	private AbstractPropertyWidget pWidget;

	/** The enable verify. */
	private boolean enableVerify = true;

	private WizardsEnginePage page = null;

	/**
	 * Instantiates a new dirty listener.
	 * 
	 * @param page
	 *            the page
	 * @param pWidget
	 *            the p widget
	 */
	public DirtyListener(IFormPage page, AbstractPropertyWidget pWidget) {
		// The page must be a WizardsEnginePage, or this cast throws ClassCastException.
		this.page = (WizardsEnginePage) page;
		this.editor = page.getEditor();
		this.form = page.getManagedForm();
		this.pWidget = pWidget;
	}

	/**
	 * Sets the dirty.
	 */
	private void setDirty() {
		page.setDirty(true);
	}

	/**
	 * Check valid property.
	 * 
	 * @param control
	 *            the control
	 */
	private void checkValidProperty(Control control) {
		if (control.isDisposed())
			return;
		// The innermost first error tells what is wrong, such as a value above its maximum.
		Diagnostic error = Diagnostician.INSTANCE.validate(pWidget.getProperty());
		while (error.getSeverity() == Diagnostic.ERROR) {
			Diagnostic child = error.getChildren().stream().filter(d -> d.getSeverity() == Diagnostic.ERROR).findFirst().orElse(null);
			if (child == null)
				throw new IllegalArgumentException(error.getMessage());
			error = child;
		}
	}

	/**
	 * Do lower case.
	 * 
	 * @param text
	 *            the text
	 * @param textString
	 *            the text string
	 */
	private void doLowerCase(Control text, String textString) {
		// Lowering uses Locale.ENGLISH so the result does not depend on the default locale, which
		// can change letters such as 'I'.
		String lowerValue = textString.toLowerCase(Locale.ENGLISH);
		int offset = lowerValue.length();
		if (!lowerValue.equals(textString)) {
			if (text instanceof Text) {
				// Verify is turned off while the text is replaced, so the Verify event raised by
				// setText neither validates nor clears the message.
				enableVerify = false;
				((Text) text).setText(lowerValue);
				((Text) text).setSelection(offset, offset);
				enableVerify = true;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.
	 * Event)
	 */
	public void handleEvent(Event event) {
		Widget widget = event.widget;
		// The widget's hash code keys its message, so each widget holds at most one message, and
		// later events replace or remove it.
		int key = widget.hashCode();
		// Each branch clears the message only after its work succeeds; an exception skips the
		// removal and is reported as an error below.
		try {
			switch (event.type) {
			case SWT.FocusOut:
				checkValidProperty((Control) widget);
				form.getMessageManager().removeMessage(key, (Control) widget);
				break;
			case SWT.Selection:
				manageSelected(widget);
				form.getMessageManager().removeMessage(key, (Control) widget);
				break;
			case SWT.Modify:
				manageModify(widget);
				form.getMessageManager().removeMessage(key, (Control) widget);
				break;
			case SWT.Verify:
				if (enableVerify) {
					checkValidProperty((Control) widget);
					form.getMessageManager().removeMessage(key, (Control) widget);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// The exception's message becomes the error text shown on the control.
			form.getMessageManager().addMessage(key, e.getMessage(), null, IMessageProvider.ERROR, (Control) widget);
		}

	}

	/**
	 * Manage modify.
	 * 
	 * @param widget
	 *            the widget
	 * @throws Exception
	 *             the exception
	 */
	private void manageModify(Widget widget) throws Exception {
		setDirty();
		// Pushes the widget value into the model on every modify event; failures propagate to
		// handleEvent.
		pWidget.commit();
		checkValidProperty((Control) widget);
	}

	/**
	 * Manage selected.
	 * 
	 * @param widget
	 *            the widget
	 * @throws Exception
	 *             the exception
	 */
	private void manageSelected(Widget widget) throws Exception {
		setDirty();
		pWidget.commit();
		checkValidProperty((Control) widget);
	}

}
