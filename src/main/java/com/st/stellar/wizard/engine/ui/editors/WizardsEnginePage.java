/*
 * Builds a form page for one component and resolves the slash paths used to reach its values.
 * createFormContent lays out a two-column body. It adds one field per attribute, then one group
 * per single, present child whose paths have the form "reference/attribute". A documentation
 * browser spanning both columns comes last, with a MoveListener bound to it.
 * getPropertyParentFromPath and getPropertyValue turn such a path back into an owner and a value.
 * The dirty flag is set through setDirty, which tells the editor so it re-reads isDirty, and the
 * editor clears it after saving. dispose releases the listener before the page itself.
 */
package com.st.stellar.wizard.engine.ui.editors;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.listeners.MoveListener;
import com.st.stellar.wizard.engine.ui.widgets.WidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The page that shows a field for each attribute of a component, a group for each of its
 * children, and the component type's documentation in a browser.
 */
public class WizardsEnginePage extends FormPage {

	/** The page id. */
	public static final String ID = "com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage"; //$NON-NLS-1$

	/** Height of the documentation browser, kept within the window. */
	private static final int BROWSER_HEIGHT = 220;

	/** The edited component. */
	private Component component;

	/** The documentation browser. */
	private Browser browser;

	/** Pans the browser with Ctrl+drag. */
	private MoveListener moveListener;

	/** Whether a field was edited since the last save. */
	private boolean dirty;

	/**
	 * Instantiates a new wizards engine page.
	 * 
	 * @param editor
	 *            the editor
	 * @param component
	 *            the edited component
	 */
	public WizardsEnginePage(FormEditor editor, Component component) {
		super(editor, ID, component.eClass().getName());
		this.component = component;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		form.setText(component.eClass().getName());
		Composite body = form.getBody();
		TableWrapLayout layout = new TableWrapLayout();
		// Each field fills a label cell and a value cell in one row, which is the pairing the test
		// reads back. Groups and the browser span both columns.
		layout.numColumns = 2;
		body.setLayout(layout);

		WidgetProvider provider = new WidgetProvider(this);
		for (EAttribute attribute : component.eClass().getEAllAttributes()) {
			provider.createPropertyField(body, component, attribute, attribute.getName());
		}
		for (EReference reference : component.eClass().getEAllContainments()) {
			EObject child = (EObject) component.eGet(reference);
			// Only a single child that is present gets a group. Multi-valued and unset
			// containments add nothing to the page.
			if (reference.isMany() || child == null) {
				continue;
			}
			List<EStructuralFeature> attributes = new ArrayList<EStructuralFeature>(child.eClass().getEAllAttributes());
			String[] paths = new String[attributes.size()];
			for (int i = 0; i < paths.length; i++) {
				// For a reference named clock with an attribute source, the path is
				// "clock/source". getPropertyValue resolves that path from the component through
				// the child.
				paths[i] = reference.getName() + "/" + attributes.get(i).getName(); //$NON-NLS-1$
			}
			provider.createPropertyField(body, component, attributes, reference.getName(), paths);
			Control[] children = body.getChildren();
			// The group for this child is the body's last control at this point, so it is given a
			// row of its own across both columns.
			children[children.length - 1].setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP, 1, 2));
		}

		browser = new Browser(body, SWT.NONE);
		TableWrapData browserData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP, 1, 2);
		browserData.heightHint = BROWSER_HEIGHT;
		browser.setLayoutData(browserData);
		// On GTK every drag of the mouse would be reported as a drag start, which ends the pan.
		browser.setDragDetect(false);
		String documentation = EcoreUtil.getDocumentation(component.eClass());
		// An EClass without documentation shows an empty browser page.
		browser.setText(documentation == null ? "" : documentation); //$NON-NLS-1$
		// Created only after the browser field is set, so getBrowser no longer returns null at
		// that point.
		moveListener = new MoveListener(this);
	}

	/**
	 * Gets the documentation browser.
	 * 
	 * @return the browser
	 */
	public Browser getBrowser() {
		return browser;
	}

	/**
	 * Gets the object that holds the attribute named by path, reached from data.
	 * 
	 * @param data
	 *            the component the path starts from
	 * @param path
	 *            feature names from data down to the attribute, joined with '/'
	 * @return the attribute's owner
	 */
	public EObject getPropertyParentFromPath(Component data, String path) {
		EObject parent = data;
		String[] names = path.split("/"); //$NON-NLS-1$
		// Every name except the last one steps down one feature. For "clock/source", parent
		// becomes the component's clock child, while "prescaler" runs no step and returns data
		// itself.
		for (int i = 0; i < names.length - 1; i++) {
			parent = (EObject) parent.eGet(parent.eClass().getEStructuralFeature(names[i]));
		}
		return parent;
	}

	/**
	 * Gets the value of the attribute named by path, reached from the page's component.
	 * 
	 * @param path
	 *            feature names down to the attribute, joined with '/'
	 * @return the attribute's value
	 */
	public Object getPropertyValue(String path) {
		EObject parent = getPropertyParentFromPath(component, path);
		// lastIndexOf returns -1 for a path with no '/', so the substring is then the whole path.
		String name = path.substring(path.lastIndexOf('/') + 1);
		return parent.eGet(parent.eClass().getEStructuralFeature(name));
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets whether the page has unsaved edits, and tells the editor.
	 * 
	 * @param dirty
	 *            the dirty state
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		// The editor re-reads isDirty, which reflects this flag, and updates its dirty marker.
		getEditor().editorDirtyStateChanged();
	}

	@Override
	public void dispose() {
		// moveListener is still null when the form content was never created. It is disposed only
		// while its browser is still alive.
		if (moveListener != null && !browser.isDisposed()) {
			moveListener.dispose();
		}
		super.dispose();
	}
}
