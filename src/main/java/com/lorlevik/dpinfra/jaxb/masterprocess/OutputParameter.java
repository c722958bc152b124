package com.lorlevik.dpinfra.jaxb.masterprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OutputParameter complex type, a step's output: the same content as an
 * {@link InputParameter}, which it extends.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutputParameter")
public class OutputParameter extends InputParameter {

}
