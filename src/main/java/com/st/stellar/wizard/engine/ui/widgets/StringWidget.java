package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A text field for a String feature, aligned left.
 */
public class StringWidget extends PropertyWidget {

  /** Instantiates a new string widget.
   * @param page the page.
   * @param parent the parent.
   * @param data the data.
   * @param featureID the feature id.
   * @param path the path.
   */
  public StringWidget(WizardsEnginePage page, Composite parent, Component data, EStructuralFeature featureID, String path) {
    super(page,parent,data,featureID,path);
    // Set after the superclass constructor and before create, which reads the alignment.
    alignment = SWT.LEFT;
  }

  /* (non-Javadoc)
   * @see com.st.stellar.wizard.engine.ui.widgets.PropertyWidget#load()
   */
  @Override
  public void load() {
    // A null model value leaves the text as it is.
    String value = (String) component.eGet(featureID);
    if (value != null) {
      text.setText(value);
    }
  }

  /* (non-Javadoc)
   * @see com.st.stellar.wizard.engine.ui.widgets.AbstractPropertyWidget#getValue()
   */
  @Override
  protected String getValue() {
    // May return null when the path has no value.
    return (String) page.getPropertyValue(path);
  }

}
