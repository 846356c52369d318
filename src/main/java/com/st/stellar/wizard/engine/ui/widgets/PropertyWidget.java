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
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * The Class PropertyWidget.
 */
public abstract class PropertyWidget extends AbstractPropertyWidget {

	/** The text. */
	protected Text text;

	/**
	 * Text alignment of the field; subclasses must set it before create, as StringWidget does in
	 * its constructor.
	 */
	protected int alignment=SWT.RIGHT;


	/**
	 * Instantiates a new property widget.
	 * 
	 * @param page
	 *            the page
	 * @param parent
	 *            the parent
	 * @param data
	 *            the data
	 * @param featureID
	 *            the feature id
	 * @param path
	 *            the path
	 */
	public PropertyWidget(WizardsEnginePage page, Composite parent,
			Component data, EStructuralFeature featureID, String path) {
		super(page,parent,SWT.NONE,1);
		this.featureID = featureID;
		this.path = path;
		// The edited object is the parent found from data by following path; component refers to
		// the same object.
		this.property= page.getPropertyParentFromPath(data,path);
		this.component = property;
	}


	/**
	 * Creates the widget.
	 * 
	 * @return the property widget
	 */
	public PropertyWidget create() {	
		// getValue runs before the text control exists, so implementations must not use it.
		String strValue = getValue();
		TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		// Caps the field at 150 pixels while letting it fill the cell.
		layoutData.maxWidth = MAX_TEXTWIDGET_WIDTH;

		text = toolkit.createText(this, strValue, SWT.BORDER | alignment);
		text.setEnabled(true);

		text.setLayoutData(layoutData);
		// Modify commits on every keystroke; FocusOut only revalidates and clears the message.
		text.addListener(SWT.Modify, new DirtyListener(page, this));
		text.addListener(SWT.FocusOut, new DirtyListener(page, this));

		if (featureID instanceof ETypedElement elt) {
			// The hint shows only when the feature has a lower bound of at least 1.
			if (elt.isRequired())
				text.setMessage(REQUIRED_FIELD);
		}

		super.setControl(text);
		return this;
	}

	/**
	 * Commit the changes to the model.
	 */
	public void commit() {
		EObject model = this.getProperty();
		EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(model);
		if (featureID != null) {
			EClassifier eClassifier = featureID.getEType();
			if (eClassifier instanceof EDataType) {
				EDataType eDataType = (EDataType) eClassifier;
				EFactory eFactory = eDataType.getEPackage().getEFactoryInstance();
				// The text is parsed by the feature's data type factory; text that cannot be
				// parsed throws, and DirtyListener shows the error.
				Object newValue = eFactory.createFromString(eDataType, text.getText());
				Command command = SetCommand.create(editingDomain, model,featureID, newValue);
				editingDomain.getCommandStack().execute(command);
			}
		}
	}


}
