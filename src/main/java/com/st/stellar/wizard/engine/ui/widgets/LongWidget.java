package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class LongWidget.
 */
public class LongWidget extends PropertyWidget {


	/**
	 * Instantiates a new long widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param component the component
	 * @param featureID the feature id
	 * @param path the path
	 */
	public LongWidget(WizardsEnginePage page, Composite parent, Component component, EStructuralFeature featureID, String path) {
		super(page,parent,component,featureID,path);

	}
	
	@Override
	public void load() {	
		// A null model value leaves the text as it is.
		Long value = (Long) component.eGet(featureID);
		if(value != null)
			text.setText(value.toString());
	}

	@Override
	protected String getValue() {
		// The initial text is read from the property's feature as a Long, which must be non-null.
		Long val = (Long) property.eGet(featureID);
		return val.toString();
	}


}
