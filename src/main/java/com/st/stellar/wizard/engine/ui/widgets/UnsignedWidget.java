package com.st.stellar.wizard.engine.ui.widgets;

import com.google.common.primitives.UnsignedInteger;
import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class UnsignedWidget.
 */
public class UnsignedWidget extends PropertyWidget {


	/**
	 * Instantiates a new unsigned widget.
	 *
	 * @param page the page
	 * @param parent the parent
	 * @param component the component
	 * @param featureID the feature id
	 * @param path the path
	 */
	public UnsignedWidget(WizardsEnginePage page, Composite parent, Component component, EStructuralFeature featureID, String path) {
		super(page,parent,component,featureID,path);

	}
	
	/* (non-Javadoc)
	 * @see com.st.stellar.wizard.engine.ui.widgets.PropertyWidget#commit()
	 */
	@Override
	public void commit() {
		// valueOf throws for text outside 0 to 4294967295; the value goes through the command stack.
		UnsignedInteger.valueOf(text.getText());
		super.commit();
	}
	
	/* (non-Javadoc)
	 * @see com.st.stellar.wizard.engine.ui.widgets.PropertyWidget#load()
	 */
	@Override
	public void load() {	
		BigInteger raw = (BigInteger) component.eGet(featureID);
		// valueOf accepts only 0 to 4294967295; a larger value such as 4294967296 throws.
		UnsignedInteger value = raw != null ? UnsignedInteger.valueOf(raw) : null;
		if(value != null)
			text.setText(value.toString());
	}

	/* (non-Javadoc)
	 * @see com.st.stellar.wizard.engine.ui.widgets.AbstractPropertyWidget#getValue()
	 */
	@Override
	protected String getValue() {
		// The page value must be a non-null BigInteger from 0 to 4294967295.
		UnsignedInteger val = UnsignedInteger.valueOf((BigInteger) page.getPropertyValue(path));
		return val.toString();
	}


}
