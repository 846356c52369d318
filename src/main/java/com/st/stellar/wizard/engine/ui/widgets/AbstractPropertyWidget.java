package com.st.stellar.wizard.engine.ui.widgets;

import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;
import com.st.stellar.wizard.engine.ui.listeners.DirtyListener;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The Class AbstractPropertyWidget.
 */
public abstract class AbstractPropertyWidget  extends Composite {

	/**
	 * Tight layout: 1-pixel top and bottom margins, no spacing and no side margins, so rows of
	 * widgets stack closely.
	 */
	private final static int TOP_MARGIN=1;
	private final static int BOTTOM_MARGIN=1;
	private final static int VERTICAL_SPACING=0;

	protected final static int MAX_TEXTWIDGET_WIDTH=150;
	protected final static String REQUIRED_FIELD = "Required Field";

	/** The toolkit. */
	protected FormToolkit toolkit;

	/** The page. */
	protected WizardsEnginePage page;

	/** The component. */
	protected EObject component;

	/** The property. */
	protected EObject property;

	/** The feature id. */
	protected EStructuralFeature featureID;

	protected String path;
	private Control control;

	/**
	 * Instantiates a new abstract property widget.
	 * 
	 * @param page
	 *            the page
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 * @param cols
	 *            the cols
	 */
	protected AbstractPropertyWidget(WizardsEnginePage page,Composite parent,int style,int cols) {
		super(parent, style);
		this.page=page;
		toolkit=page.getEditor().getToolkit();
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = TOP_MARGIN;
		layout.bottomMargin = BOTTOM_MARGIN;
		layout.verticalSpacing=VERTICAL_SPACING;
		layout.leftMargin=0;
		layout.rightMargin=0;
		layout.numColumns=cols;
		setLayout(layout);
		setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
		// Adapting gives this composite the form toolkit's colors and look.
		toolkit.adapt(this);

	}

	/**
	 * Commit changes to model from widget.
	 */
	public abstract void commit();	

	/**
	 * Load widget.
	 */
	public abstract void load();

	/**
	 * Returns the initial text that create shows in the widget.
	 */
	protected abstract String getValue();

	/**
	 * Forces widget validation
	 */
	public void validate() {
		// Sends a Verify event to the control so the DirtyListener added by setControl validates
		// it; setControl must be called first.
		control.notifyListeners(SWT.Verify, null);	
	}

	/**
	 * Sets the widget control
	 * @param control
	 */
	public void setControl(Control control) {
		this.control=control;
		// Each call adds another DirtyListener, so calling it twice on one control registers two.
		control.addListener(SWT.Verify, new DirtyListener(page,this));
	}

	/**
	 * Gets the property.
	 * 
	 * @return the property
	 */
	public EObject getProperty() {
		return property;
	}

	/**
	 * @return the page
	 */
	public WizardsEnginePage getPage() {
		return page;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose () {
		super.dispose ();
	}

}
