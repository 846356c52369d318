package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;
import com.st.stellar.wizard.engine.ui.listeners.DirtyListener;

import java.util.ArrayList;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * The Class EnumWidget.
 */
public class EnumWidget extends PropertyWidget {

	
	/** The combo box */
	private Combo combo;

	/**
	 * Instantiates a new enum widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param component the component
	 * @param featureID the feature id
	 * @param path the path
	 */
	public EnumWidget(WizardsEnginePage page, Composite parent, Component component, EStructuralFeature featureID, String path) {
		super(page,parent,component,featureID,path);

	}

	/**
	 * Creates the widget.
	 *
	 * @return the property widget
	 */
	public PropertyWidget create() {


		// If the feature is not an EEnum, combo stays null and setControl below cannot register on
		// it, so the feature must be an EEnum.
		if(featureID != null) {
			EClassifier eClassifier = featureID.getEType();
			if (eClassifier instanceof EEnum){
				EEnum eEnum = (EEnum) eClassifier;			
				ArrayList<String> list = new ArrayList<String>();
				// Item text comes from each literal's toString, while the lookup below uses
				// getLiteral, so the two must match.
				for (EEnumLiteral c:  eEnum.getELiterals()) {
					list.add(c.toString());
				}
				String[] strArray = list.toArray(new String[list.size()]);
				// Read-only, so only the listed literals can be chosen.
				combo = new Combo(this, SWT.READ_ONLY);
				combo.setItems(strArray);
				Enumerator val = (Enumerator) page.getPropertyValue(path);
				// indexOf returns -1 for an unknown literal, and SWT ignores select(-1), leaving
				// nothing selected.
				int index = list.indexOf(val.getLiteral());
				combo.select(index);
				combo.setEnabled(true);
				combo.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE));
				combo.setToolTipText("");
				combo.addListener(SWT.Selection, new DirtyListener(page, this));
				// Both Selection and Modify commit, so one choice can commit twice.
				combo.addListener(SWT.Modify, new DirtyListener(page, this));
				
	

			}
	
		}
		super.setControl(combo);
		return this;
	}

	/** Load the widget */
	public void load() {
		Enumerator val = (Enumerator) component.eGet(featureID);
		// The item is found by its literal, as in create; the enumerator's value need not be its index.
		combo.select(combo.indexOf(val.getLiteral()));	
	}

	protected String getValue() {
		return null;
	}
	/**
	 *  Commit the changes to the model.
	 */
	public void commit() {
		EObject model = this.getProperty();
		EditingDomain editingDomain= AdapterFactoryEditingDomain.getEditingDomainFor(model);
		if(featureID != null) {
			EClassifier eClassifier = featureID.getEType();
			// EEnum is a kind of EDataType, so this branch runs for enum features.
			if (eClassifier instanceof EDataType){
				EDataType eDataType = (EDataType) eClassifier;	     
				EFactory eFactory = eDataType.getEPackage().getEFactoryInstance();
				Object newValue = eFactory.createFromString(eDataType,combo.getText());
				Command command = SetCommand.create(editingDomain, model, featureID, newValue);
				editingDomain.getCommandStack().execute(command);
			}
		}
	}	

}
