package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.component.Component;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import java.math.BigInteger;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * This class create the fields for the Wizard model editor
 *
 */
public class WidgetProvider {
    /* ****************************************************************
	 * Fields
	 **************************************************************** */
    private WizardsEnginePage page;
    private FormEditor editor;
    
	private static Logger logger = LogManager.getLogger(WidgetProvider.class);


    /* ****************************************************************
	 * Methods
	 **************************************************************** */
    /**
     * Constructor
     * @param page
     */
    public WidgetProvider(WizardsEnginePage page) {
        super();
        this.page = page;
        // The editor is read once here; its toolkit styles every label and group.
        this.editor = page.getEditor();
    }

    /**
     * Create dedicated field for the property of {@code model}
     * @param parent composite which will receive widget
     * @param property represented by the field
     * @param path Expression
     * @return
     */
	public AbstractPropertyWidget createPropertyField(Composite parent,
			Component model, EStructuralFeature property, String path) {
		PropertyWidget widget = null;

        // Only attributes get a field; any other feature leaves the widget null and adds nothing
        // to parent.
        if (property instanceof EAttribute attr) {
            EClassifier type = attr.getEType();
        
	
			// Matching is on the exact instance class, so primitive int, float, long and boolean
			// match here but their boxed types do not. Each branch adds the label before the
			// widget so the label comes first in the parent layout. An EEnum is matched first, as a
			// dynamic one has no instance class.
			if (type instanceof EEnum) {
				createLabel(parent, property);
				widget = new EnumWidget(page, parent, model, property, path).create();
			} else if (type.getInstanceClass().equals(int.class)) {
				createLabel(parent, property);
				widget = new SignedWidget(page, parent, model, property, path)
						.create();
			} else if (type.getInstanceClass().equals(float.class)) {
				createLabel(parent, property);
				widget = new FloatWidget(page, parent, model, property, path).create();
			} else if (type.getInstanceClass().equals(long.class)) {
				createLabel(parent, property);
				widget = new LongWidget(page, parent, model, property, path).create();
	        } else if (type.getInstanceClass().equals(boolean.class)) {
	            createLabel(parent, property);
	            widget = new BooleanWidget(page, parent, model, property, path).create();
			} else if (type.getInstanceClass().equals(String.class)) {
				createLabel(parent, property);
				widget = new StringWidget(page, parent, model, property, path).create();
			} else if (type.getInstanceClass().equals(BigInteger.class)) {
				createLabel(parent, property);
				widget = new UnsignedWidget(page, parent, model, property, path).create();
			}
        }
        // Validating right away shows the initial value's state; callers get null when no branch
        // matched.
        if (widget != null) {
            widget.validate();
        }
        return widget;
    }
	
    /**
     * Create a group containing {@code properties}
     *
     * @param parent
     * @param model 
     * @param properties
     * @param group
     * @param paths
     * @return
     */
	public AbstractPropertyWidget createPropertyField(Composite parent,
			Component model, List<EStructuralFeature> properties, String group,
			String[] paths) {
		AbstractPropertyWidget widget = null;

		/* Création du composite emmagasinant le possible widget générant 
		 * la propriété */
		Group composite = new Group(parent, SWT.SHADOW_OUT);

		/* Création du layout du composite */
		TableWrapLayout layout = new TableWrapLayout();
		// Two equal-width columns for the fields of this group.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);

		composite.setText(group);
		// Adapting gives the group the form toolkit's look, like the fields inside it.
		editor.getToolkit().adapt(composite);

		// paths is matched to properties by position and needs at least as many entries.
		int i = 0;
		for (EStructuralFeature property : properties) {
			createPropertyField(composite, model, property, paths[i++]);
		}
        if (widget != null) {
            widget.validate();
        }
		return widget;
	}

	/**
     * Créé un label associé à la propriété donnée
     * @param parent Composite contenant les widgets
     * @param property Propriété du modèle
     */
    public void createLabel(Composite parent, ENamedElement property) {
		Label label = editor.getToolkit().createLabel(parent,
				property.getName());
		label.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE));

		// Every label gets this same tooltip whatever the property.
		label.setToolTipText(Messages.WidgetProvider_1);
	}
}
