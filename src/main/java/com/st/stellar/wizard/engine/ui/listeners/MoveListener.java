/*
 * Lets the user pan the page's browser by dragging with Ctrl held down. The constructor registers
 * this listener for six mouse events on the browser and loads a hand cursor shared by all
 * instances. handleEvent keeps the last drag point in _point, and each Ctrl-held move scrolls the
 * page by the distance moved. A release, enter, exit, drag detection or move without Ctrl clears
 * the point and restores the arrow cursor. dispose removes the same six registrations.
 */
package com.st.stellar.wizard.engine.ui.listeners;

import com.st.stellar.wizard.engine.ui.Activator;
import com.st.stellar.wizard.engine.ui.editors.WizardsEnginePage;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MoveListener implements Listener {

	private Point _point = null;

	private Browser _browser = null;

	private WizardsEnginePage _page = null;

	private static final Cursor cursorArrow = new Cursor (Display.getDefault(), SWT.CURSOR_ARROW);
	/**
	 * Loaded once, by the first constructor, and left null if the icon is not found in the bundle.
	 */
	private static Cursor cursorHand = null;

	public MoveListener(WizardsEnginePage page) {
		_page = page;
		_browser = page.getBrowser();

		_browser.addListener(SWT.MouseDown, this);
		_browser.addListener(SWT.MouseMove, this);
		_browser.addListener(SWT.MouseUp, this);
		_browser.addListener(SWT.MouseEnter, this);
		_browser.addListener(SWT.MouseExit, this);
		_browser.addListener(SWT.DragDetect, this);
		

		if(cursorHand == null) {
			IPath cursorPath = new Path("icons/cursorHand.png");
			URL url = FileLocator.find (Activator.getDefault().getBundle(), cursorPath, null);
			if (url != null) {
				ImageDescriptor descSource = ImageDescriptor.createFromURL (url);
				ImageData sourceData = descSource.getImageData();
				// The cursor's hotspot is three pixels in from the image's top-left corner.
				cursorHand = new Cursor(Display.getDefault(), sourceData, 3, 3);
			}
		}

	}


	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.MouseDown:
			// If in pan mode then start pan
			if((event.stateMask & SWT.CTRL) != 0){
				_point =new Point(event.x, event.y);
				_browser.setCursor(cursorHand);
			}else{
				_point = null;
				_browser.setCursor(cursorArrow);
			}	
			break;

		case SWT.MouseUp:
			_point = null;
			_browser.setCursor(cursorArrow);
			break;

		case SWT.MouseMove:

			// A move with no pan in progress is ignored and leaves the cursor as it is.
			if (_point == null)
				return;
			if((event.stateMask & SWT.CTRL) != 0){
			
				// Example: a last point of (100,50) and an event at (90,60) give a delta of
				// (10,-10), so the page scrolls 10 right and 10 up and follows the drag.
				int deltaX = _point.x - event.x;
				int deltaY = _point.y - event.y;
				Point delta = new Point(deltaX, deltaY);
				setScrollbarPos(delta);
				// The point moves with the pointer so that each delta covers only the latest move
				// rather than the whole drag.
				_point = new Point(event.x, event.y);
			}else{
				_point = null;
				_browser.setCursor(cursorArrow);
			}	

			break;

		case SWT.MouseEnter:
		case SWT.MouseExit:
			_point = null;
			_browser.setCursor(cursorArrow);
			break;

		case SWT.DragDetect:

			_browser.setCursor(cursorArrow);
			_point = null;
			break;

		default:
			break;
		}
	}

	private void setScrollbarPos(Point delta) {
		// The delta's two integers are joined into a script that runs inside the page.
		_browser.execute("window.scrollBy(" + delta.x + ", " + delta.y + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void dispose() {

		_browser.removeListener(SWT.MouseDown, this);
		_browser.removeListener(SWT.MouseMove, this);
		_browser.removeListener(SWT.MouseUp, this);
		_browser.removeListener(SWT.MouseEnter, this);
		_browser.removeListener(SWT.MouseExit, this);
		_browser.removeListener(SWT.DragDetect, this);
	}
}
