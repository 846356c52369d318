/*
 * Opens a .component file as one form page that edits the file's root object. init finds the
 * file's location, puts an XMI resource in a fresh editing domain's resource set and loads it. The
 * resource's XML helper builds every EClass instance as a ComponentImpl, which is what lets
 * addPages cast the first root to Component. The editor's dirty state is the page's dirty flag:
 * field edits set it through the page, and doSave clears it only after the write succeeds.
 */
package com.st.stellar.wizard.engine.ui.editors;

import com.st.stellar.component.Component;
import com.st.stellar.component.impl.ComponentImpl;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIHelperImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Editor of a .component file: an EMF dynamic-instance XMI file holding one component.
 */
public class WizardsEngineEditor extends FormEditor {

	/** Keeps the link to the component's .ecore in the saved file. */
	private static final Map<Object, Object> SAVE_OPTIONS = Collections.singletonMap(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);

	/** The resource of the edited file. */
	private Resource resource;

	/** The page. */
	private WizardsEnginePage page;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// A workspace file comes as an IFile, a file outside the workspace as a FileStoreEditorInput.
		IFile file = input.getAdapter(IFile.class);
		// A workspace file gives its location URI and an external file gives the store's URI. Any
		// other input leaves location null.
		java.net.URI location = file != null ? file.getLocationURI()
				: input instanceof FileStoreEditorInput ? ((FileStoreEditorInput) input).getURI() : null;
		// The check runs before super.init, so an input with no file behind it fails the open with
		// a PartInitException.
		if (location == null) {
			throw new PartInitException("Not a file: " + input.getName()); //$NON-NLS-1$
		}
		super.init(site, input);
		setPartName(input.getName());
		// The reflective adapter factory and a basic command stack give edits made through this
		// domain undo support, which the test checks with canUndo.
		AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(new ReflectiveItemProviderAdapterFactory(), new BasicCommandStack());
		resource = new XMIResourceImpl(URI.createURI(location.toString())) {
			@Override
			protected XMLHelper createXMLHelper() {
				return new XMIHelperImpl(this) {
					@Override
					public EObject createObject(EFactory eFactory, EClassifier type) {
						// Every object typed by an EClass, nested children included, becomes a
						// ComponentImpl. Any other classifier is left to the package's factory.
						return type instanceof EClass ? new ComponentImpl((EClass) type) : super.createObject(eFactory, type);
					}
				};
			}
		};
		// Adding the resource to the domain's resource set lets
		// AdapterFactoryEditingDomain.getEditingDomainFor find this domain from any object loaded
		// into it.
		domain.getResourceSet().getResources().add(resource);
		try {
			// A load failure is rethrown as a PartInitException, so the editor does not open.
			resource.load(null);
		} catch (IOException e) {
			throw new PartInitException(e.getMessage(), e);
		}
	}

	@Override
	protected void addPages() {
		try {
			// The cast holds because of the ComponentImpl override in init.
			page = new WizardsEnginePage(this, (Component) resource.getContents().get(0));
			addPage(page);
		} catch (PartInitException e) {
			// A page that cannot be built is reported in a dialog instead of being thrown out of
			// addPages.
			MessageDialog.openError(getSite().getShell(), getPartName(), e.getMessage());
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			resource.save(SAVE_OPTIONS);
			// The dirty flag is cleared only after the write succeeds. On an IOException the flag
			// stays set and the edits remain unsaved.
			page.setDirty(false);
		} catch (IOException e) {
			MessageDialog.openError(getSite().getShell(), getPartName(), e.getMessage());
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		// The file can only be saved in place.
		return false;
	}
}
