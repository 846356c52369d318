package com.st.stellar.component;

import org.eclipse.emf.ecore.EObject;

/**
 * A component of the model: the object whose attributes the wizard's page edits.
 */
public interface Component extends EObject {
}
