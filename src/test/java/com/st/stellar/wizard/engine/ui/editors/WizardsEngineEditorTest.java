package com.st.stellar.wizard.engine.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.stellar.wizard.engine.ui.widgets.AbstractPropertyWidget;
import com.st.stellar.wizard.engine.ui.widgets.BooleanWidget;
import com.st.stellar.wizard.engine.ui.widgets.EnumWidget;
import com.st.stellar.wizard.engine.ui.widgets.FloatWidget;
import com.st.stellar.wizard.engine.ui.widgets.LongWidget;
import com.st.stellar.wizard.engine.ui.widgets.SignedWidget;
import com.st.stellar.wizard.engine.ui.widgets.StringWidget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IMessage;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens a copy of examples/sample.component in the workbench and edits it as a user would.
 */
public class WizardsEngineEditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IWorkbenchPage workbenchPage;

	private File file;

	private WizardsEngineEditor editor;

	/** The fields by label, with the group's title before the labels inside it. */
	private Map<String, AbstractPropertyWidget> fields;

	@Before
	public void open() throws Exception {
		Path examples = Path.of(System.getProperty("examples"));
		for (String name : new String[] { "timer.ecore", "sample.component" }) {
			Files.copy(examples.resolve(name), folder.getRoot().toPath().resolve(name));
		}
		file = new File(folder.getRoot(), "sample.component");
		workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		reopen();
	}

	@After
	public void close() {
		workbenchPage.closeAllEditors(false);
	}

	private void reopen() throws Exception {
		workbenchPage.closeAllEditors(false);
		String id = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName()).getId();
		editor = (WizardsEngineEditor) IDE.openEditor(workbenchPage, file.toURI(), id, true);
		waitFor(() -> !Display.getCurrent().readAndDispatch());
		fields = new LinkedHashMap<String, AbstractPropertyWidget>();
		collect(page().getManagedForm().getForm().getBody(), ""); //$NON-NLS-1$
	}

	private WizardsEnginePage page() {
		return (WizardsEnginePage) editor.getActivePageInstance();
	}

	private void collect(Composite parent, String prefix) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && children[i + 1] instanceof AbstractPropertyWidget) {
				fields.put(prefix + ((Label) children[i]).getText(), (AbstractPropertyWidget) children[i + 1]);
			} else if (children[i] instanceof Group) {
				collect((Group) children[i], prefix + ((Group) children[i]).getText() + "/"); //$NON-NLS-1$
			}
		}
	}

	private Control control(String field) {
		return fields.get(field).getChildren()[0];
	}

	/** The error message shown on the field, or null. */
	private String error(String field) {
		// The form's head, once laid out, lists the messages that the message manager holds.
		page().getManagedForm().getMessageManager().update();
		IMessage[] messages = page().getManagedForm().getForm().getForm().getChildrenMessages();
		for (IMessage message : messages == null ? new IMessage[0] : messages) {
			if (message.getControl() == control(field) && message.getMessageType() == IMessageProvider.ERROR) {
				return message.getMessage();
			}
		}
		return null;
	}

	@Test
	public void opensTheSampleWithAFieldForEachAttribute() {
		assertEquals("[prescaler, ratio, timeout, enabled, label, mode, duty, clock/source, clock/divider]", fields.keySet().toString());
		Object[][] expected = { { "prescaler", SignedWidget.class, "8" }, { "ratio", FloatWidget.class, "1.5" },
				{ "timeout", LongWidget.class, "5000000000" }, { "label", StringWidget.class, "TIM2" },
				{ "mode", EnumWidget.class, "periodic" }, { "duty", SignedWidget.class, "25" }, { "clock/source", StringWidget.class, "HSI" },
				{ "clock/divider", SignedWidget.class, "4" } };
		for (Object[] field : expected) {
			assertEquals(field[1], fields.get(field[0]).getClass());
			Control control = control((String) field[0]);
			assertEquals(field[2], control instanceof Combo ? ((Combo) control).getText() : ((Text) control).getText());
		}
		assertEquals(BooleanWidget.class, fields.get("enabled").getClass());
		assertTrue(((Button) control("enabled")).getSelection());
		assertNull(error("duty"));
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}
}
