/*
 * Runs the editor in a live workbench against a temporary copy of the sample and its .ecore.
 * reopen opens the file with its default editor and drains the event queue. It then maps each
 * field by its label, prefixing fields inside a group with the group title and '/'. Those keys are
 * also the slash paths getPropertyValue accepts, so one key both finds a widget and reads the
 * model. The tests drive the controls through SWT events and check the model, the dirty state, the
 * form's error messages and the saved file.
 */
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
import com.st.stellar.wizard.engine.ui.widgets.UnsignedWidget;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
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

	/**
	 * Each test gets a fresh folder, deleted afterwards, so edits and saves never touch the
	 * examples themselves.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IWorkbenchPage workbenchPage;

	private File file;

	private WizardsEngineEditor editor;

	/** The fields by label, with the group's title before the labels inside it. */
	private Map<String, AbstractPropertyWidget> fields;

	@Before
	public void open() throws Exception {
		// The "examples" system property must name a directory holding both files, otherwise
		// Path.of fails.
		Path examples = Path.of(System.getProperty("examples"));
		// The .ecore is copied next to the sample so the copy can still find its model beside it.
		for (String name : new String[] { "timer.ecore", "sample.component" }) {
			Files.copy(examples.resolve(name), folder.getRoot().toPath().resolve(name));
		}
		file = new File(folder.getRoot(), "sample.component");
		workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		reopen();
	}

	@After
	public void close() {
		// Passing false closes without a save prompt, discarding any unsaved edits.
		workbenchPage.closeAllEditors(false);
	}

	private void reopen() throws Exception {
		workbenchPage.closeAllEditors(false);
		// The registry's default editor for the file name picks the editor registered for
		// .component files.
		String id = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName()).getId();
		editor = (WizardsEngineEditor) IDE.openEditor(workbenchPage, file.toURI(), id, true);
		// Dispatches events until the queue is empty, so the form is built and laid out before the
		// fields are collected.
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
			// A field is a Label immediately followed by its widget. A Group is searched
			// recursively under its own title, which yields keys such as "clock/source".
			if (children[i] instanceof Label && children[i + 1] instanceof AbstractPropertyWidget) {
				fields.put(prefix + ((Label) children[i]).getText(), (AbstractPropertyWidget) children[i + 1]);
			} else if (children[i] instanceof Group) {
				collect((Group) children[i], prefix + ((Group) children[i]).getText() + "/"); //$NON-NLS-1$
			}
		}
	}

	private Control control(String field) {
		// The widget's first child is its input control: a Text, a Combo or a Button.
		return fields.get(field).getChildren()[0];
	}

	/** Sets the text as typing does: Verify, then Modify. */
	private void type(String field, String value) {
		((Text) control(field)).setText(value);
	}

	private Object value(String field) {
		return page().getPropertyValue(field);
	}

	/** The error message shown on the field, or null. */
	private String error(String field) {
		// The form's head, once laid out, lists the messages that the message manager holds.
		page().getManagedForm().getMessageManager().update();
		IMessage[] messages = page().getManagedForm().getForm().getForm().getChildrenMessages();
		// The form head reports null rather than an empty array when there are no messages.
		for (IMessage message : messages == null ? new IMessage[0] : messages) {
			if (message.getControl() == control(field) && message.getMessageType() == IMessageProvider.ERROR) {
				return message.getMessage();
			}
		}
		return null;
	}

	@Test
	public void opensTheSampleWithAFieldForEachAttribute() {
		// Attributes come in model order, and the clock group's fields come after them.
		assertEquals("[prescaler, ratio, timeout, enabled, label, mode, period, duty, clock/source, clock/divider]", fields.keySet().toString());
		Object[][] expected = { { "prescaler", SignedWidget.class, "8" }, { "ratio", FloatWidget.class, "1.5" },
				{ "timeout", LongWidget.class, "5000000000" }, { "label", StringWidget.class, "TIM2" },
				{ "mode", EnumWidget.class, "periodic" }, { "period", UnsignedWidget.class, "4000000000" },
				{ "duty", SignedWidget.class, "25" }, { "clock/source", StringWidget.class, "HSI" },
				{ "clock/divider", SignedWidget.class, "4" } };
		for (Object[] field : expected) {
			assertEquals(field[1], fields.get(field[0]).getClass());
			Control control = control((String) field[0]);
			assertEquals(field[2], control instanceof Combo ? ((Combo) control).getText() : ((Text) control).getText());
		}
		// The checkbox is checked separately because a Button has a selection instead of text.
		assertEquals(BooleanWidget.class, fields.get("enabled").getClass());
		assertTrue(((Button) control("enabled")).getSelection());
		assertNull(error("duty"));
	}

	@Test
	public void anEditMakesTheEditorDirtyAndSaveWritesTheFile() throws Exception {
		type("prescaler", "16");
		assertTrue(editor.isDirty());
		// A signed field commits an Integer, so 16 is compared as an int.
		assertEquals(16, value("prescaler"));
		editor.doSave(new NullProgressMonitor());
		assertFalse(editor.isDirty());
		// Reopening re-reads the saved file from disk, proving the value was written.
		reopen();
		assertEquals("16", ((Text) control("prescaler")).getText());
	}

	@Test
	public void aBrokenConstraintShowsAnErrorUntilCorrected() throws Exception {
		type("duty", "150");
		// The out-of-range value is still committed, and the error message names the limit 100.
		assertEquals(150, value("duty"));
		assertTrue(error("duty"), error("duty").contains("100"));
		// Losing focus does not clear the error.
		control("duty").notifyListeners(SWT.FocusOut, new Event());
		assertNotNull(error("duty"));
		type("duty", "50");
		assertNull(error("duty"));

		editor.doSave(new NullProgressMonitor());
		// Edits the saved XMI directly so the broken value arrives through loading instead of
		// typing.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("duty=\"50\"", "duty=\"150\""));
		reopen();
		assertNotNull(error("duty"));
	}

	@Test
	public void nonNumericTextShowsAnErrorAndKeepsTheValue() {
		type("prescaler", "eight");
		assertNotNull(error("prescaler"));
		// Unparseable text shows an error and leaves the last valid value, 8, in the model.
		assertEquals(8, value("prescaler"));
	}

	@Test
	public void loadShowsTheModelsNewValues() {
		Object[][] changes = { { "prescaler", 3 }, { "ratio", 2.5f }, { "timeout", 7000000000L }, { "label", "TIM5" },
				{ "period", BigInteger.valueOf(4294967295L) }, { "clock/divider", 2 } };
		for (Object[] change : changes) {
			AbstractPropertyWidget widget = fields.get(change[0]);
			String name = ((String) change[0]).substring(((String) change[0]).lastIndexOf('/') + 1);
			// Sets the value on the widget's owning object directly, bypassing the widget. The
			// feature name is the key's part after the last '/'.
			widget.getProperty().eSet(widget.getProperty().eClass().getEStructuralFeature(name), change[1]);
			widget.load();
			// load must show each value's toString, for example 7000000000 for the long and 2.5
			// for the float.
			assertEquals(change[1].toString(), ((Text) control((String) change[0])).getText());
		}
		// pwm's value, 3, is not its index in the combo.
		AbstractPropertyWidget mode = fields.get("mode");
		EAttribute attribute = (EAttribute) mode.getProperty().eClass().getEStructuralFeature("mode");
		mode.getProperty().eSet(attribute, ((EEnum) attribute.getEType()).getEEnumLiteral("pwm"));
		mode.load();
		assertEquals("pwm", ((Combo) control("mode")).getText());
	}

	@Test
	public void theUnsignedFieldCommitsItsRangeThroughTheCommandStack() {
		// 4294967295 is 2^32 − 1, the largest value the period field accepts.
		type("period", "4294967295");
		assertEquals(BigInteger.valueOf(4294967295L), value("period"));
		assertTrue(editor.isDirty());
		assertTrue(AdapterFactoryEditingDomain.getEditingDomainFor(fields.get("period").getProperty()).getCommandStack().canUndo());
		assertNull(error("period"));
		// Trying values just below the range, just above it and non-numeric each shows an error
		// and leaves the last valid value in the model.
		for (String bad : new String[] { "-1", "4294967296", "many" }) {
			type("period", bad);
			assertNotNull(bad, error("period"));
			assertEquals(BigInteger.valueOf(4294967295L), value("period"));
		}
	}

	@Test
	public void checkBoxAndComboCommitTheirChoice() {
		Button button = (Button) control("enabled");
		button.setSelection(false);
		button.notifyListeners(SWT.Selection, new Event());
		assertEquals(Boolean.FALSE, value("enabled"));
		assertTrue(editor.isDirty());

		Combo combo = (Combo) control("mode");
		// Index 2 of the combo is pwm.
		combo.select(2);
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals("pwm", ((Enumerator) value("mode")).getLiteral());
	}

	@Test
	public void ctrlDragPansTheBrowser() throws Exception {
		Browser browser = page().getBrowser();
		// Waits until the documentation has rendered, so the page has content to scroll.
		waitFor(() -> Boolean.TRUE.equals(browser.evaluate("return document.getElementsByTagName('h3').length > 0;"))); //$NON-NLS-1$
		// GTK reports any real drag as a drag start, which would end the pan at once.
		assertFalse(browser.getDragDetect());
		drag(browser, SWT.CTRL);
		// The Ctrl-drag moves the mouse from (300, 150) to (280, 110), a change of −20 and −40.
		// The page scrolls the opposite way, to (20, 40).
		assertEquals(new Point(20, 40), scroll(browser));
		drag(browser, SWT.NONE);
		// Without Ctrl the same drag leaves the scroll position unchanged.
		assertEquals(new Point(20, 40), scroll(browser));
	}

	/** Drags the mouse 20 pixels left and 40 up over the browser, with the state mask's keys held. */
	private void drag(Browser browser, int stateMask) {
		int[][] steps = { { SWT.MouseDown, 300, 150 }, { SWT.MouseMove, 290, 130 }, { SWT.MouseMove, 280, 110 }, { SWT.MouseUp, 280, 110 } };
		for (int[] step : steps) {
			Event event = new Event();
			event.button = 1;
			event.stateMask = stateMask;
			event.x = step[1];
			event.y = step[2];
			browser.notifyListeners(step[0], event);
		}
	}

	private Point scroll(Browser browser) {
		return new Point(((Number) browser.evaluate("return window.scrollX;")).intValue(), //$NON-NLS-1$
				((Number) browser.evaluate("return window.scrollY;")).intValue()); //$NON-NLS-1$
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		// Gives up after 10 seconds without failing, leaving the following assertions to report
		// the problem.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// Sleeps only when no event was waiting, so queued work is dispatched without
				// delay.
				Thread.sleep(10);
			}
		}
	}
}
