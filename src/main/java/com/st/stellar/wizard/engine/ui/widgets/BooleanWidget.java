/*
 * Shows a boolean property as a check box and writes changes back to the EMF model. create sets
 * the box from the property's current value, adds a DirtyListener for Selection, and passes the
 * box to setControl, which adds another listener for Verify. On each click the listener marks the
 * page dirty and calls commit. commit turns the checked state into a value of the feature's type
 * and sets it with a command on the editing domain's stack.
 */
package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;
import com.st.stellar.wizard.engine.ui.listeners.DirtyListener;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * The Class BooleanWidget.
 */
public class BooleanWidget extends PropertyWidget {

	/** The button. */
	private Button button;


	/**
	 * Instantiates a new boolean widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param component the component
	 * @param featureID the feature id
	 * @param path the path
	 */
	public BooleanWidget(WizardsEnginePage page, Composite parent, Component component, EStructuralFeature featureID, String path) {
		super(page,parent,component,featureID,path);

	}

	/**
	 * Creates the widget.
	 *
	 * @return the property widget
	 */
	public PropertyWidget create() {

		button = toolkit.createButton(this, "", SWT.CHECK);
		button.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE));
		// The feature must hold a non-null Boolean here, because the cast value is unboxed.
		button.setSelection((Boolean)property.eGet(featureID));
		button.setEnabled(true);
		button.addListener(SWT.Selection, new DirtyListener(page,this));
		super.setControl(button);
		return this;
	}

	@Override
	public void load() {	
		Boolean value = (Boolean) component.eGet(featureID);
		if(value != null)
			button.setSelection(value);	
	}

	@Override
	protected String getValue() {
		// Reads the value by the page path rather than by featureID. A null value fails when
		// toString is called on it.
		Boolean val = (Boolean) page.getPropertyValue(path);
		return val.toString();
	}

	/**
	 *  Commit the changes to the model.
	 */
	public void commit() {
		EObject model = this.getProperty();
		EditingDomain editingDomain= AdapterFactoryEditingDomain.getEditingDomainFor(model);
		if(featureID != null) {
			EClassifier eClassifier = featureID.getEType();
			if (eClassifier instanceof EDataType){
				EDataType eDataType = (EDataType) eClassifier;	     
				EFactory eFactory = eDataType.getEPackage().getEFactoryInstance();
				// The text "true" or "false" is parsed by the feature's own factory, so the new
				// value has the feature's data type.
				Object newValue = eFactory.createFromString(eDataType,Boolean.toString(button.getSelection()));
				Command command = SetCommand.create(editingDomain, model, featureID, newValue);
				// Running the change through the command stack, rather than calling eSet, puts it
				// in the editing domain's undo history.
				editingDomain.getCommandStack().execute(command);
			}
		}
	}	
}
