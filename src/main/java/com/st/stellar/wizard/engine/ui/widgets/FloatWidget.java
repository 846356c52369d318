package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class FloatWidget.
 */
public class FloatWidget extends PropertyWidget {


	/**
	 * Instantiates a new float widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param data the data
	 * @param featureID the feature id
	 * @param path the path
	 */
	public FloatWidget(WizardsEnginePage page, Composite parent, Component data, EStructuralFeature featureID, String path) {
		super(page,parent,data,featureID,path);

	}
	
	@Override
	public void load() {	
		// A null model value leaves the field's text as it is.
		Float value = (Float) component.eGet(featureID);
		if(value != null)
			text.setText(value.toString());
	}

	@Override
	protected String getValue() {
		// Reads the feature directly from the property rather than through the page path; the
		// value must be a non-null Float.
		Float val = (Float) property.eGet(featureID);
		return val.toString();
	}


}
