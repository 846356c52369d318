/*
 * Gives each object that the editor's XMI helper builds from an EClass a class of its own
 * implementing Component, while keeping the dynamic object's behaviour unchanged.
 */
package com.st.stellar.component.impl;

import com.st.stellar.component.Component;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * A component whose type is an EClass of a dynamic package, as loaded from a .component file.
 */
public class ComponentImpl extends DynamicEObjectImpl implements Component {

	/**
	 * Instantiates a new component.
	 * 
	 * @param eClass
	 *            the component's type
	 */
	public ComponentImpl(EClass eClass) {
		super(eClass);
	}
}
