package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class SignedWidget.
 */
public class SignedWidget extends PropertyWidget {


	/**
	 * Instantiates a new signed widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param data the data
	 * @param featureID the feature id
	 * @param path the path
	 */
	public SignedWidget(WizardsEnginePage page, Composite parent, Component data, EStructuralFeature featureID, String path) {
		super(page,parent,data,featureID,path);

	}
	
	/* (non-Javadoc)
	 * @see com.st.stellar.wizard.engine.ui.widgets.PropertyWidget#load()
	 */
	@Override
	public void load() {	
		// The model value must be an Integer; null leaves the text as it is.
		Integer value =  (Integer) component.eGet(featureID);
		if(value != null)
			text.setText(value.toString());
	}

	/* (non-Javadoc)
	 * @see com.st.stellar.wizard.engine.ui.widgets.AbstractPropertyWidget#getValue()
	 */
	@Override
	protected String getValue() {
		// Reads the initial value through the page path; it must be a non-null Integer, or the
		// conversion to text throws.
		Integer val = (Integer) page.getPropertyValue(path);
		return val.toString();
	}


}
