package com.lorlevik.dpinfra.jaxb.masterprocess;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.lorlevik.dpinfra.jaxb.masterprocess package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace matches the unqualified element names the schema uses. Changing it would
     * stop ProcessFlow documents from binding.
     */
    private final static QName PROCESSFLOW_QNAME = new QName("", "ProcessFlow");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.lorlevik.dpinfra.jaxb.masterprocess
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MasterProcess }
     * 
     */
    public MasterProcess createMasterProcess() {
        // Plain construction. JAXB finds this registry through the XmlRegistry annotation and may
        // call these factory methods when unmarshalling.
        return new MasterProcess();
    }

    /**
     * Create an instance of {@link ProcessStep }
     * 
     */
    public ProcessStep createProcessStep() {
        return new ProcessStep();
    }

    /**
     * Create an instance of {@link InputParameter }
     * 
     */
    public InputParameter createInputParameter() {
        return new InputParameter();
    }

    /**
     * Create an instance of {@link TransformAction }
     * 
     */
    public TransformAction createTransformAction() {
        return new TransformAction();
    }

    /**
     * Create an instance of {@link Params }
     * 
     */
    public Params createParams() {
        return new Params();
    }

    /**
     * Create an instance of {@link Process }
     * 
     */
    public Process createProcess() {
        return new Process();
    }

    /**
     * Create an instance of {@link AdapterType }
     * 
     */
    public AdapterType createAdapterType() {
        return new AdapterType();
    }

    /**
     * Create an instance of {@link Version }
     * 
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link Param }
     * 
     */
    public Param createParam() {
        return new Param();
    }

    /**
     * Create an instance of {@link StepLink }
     * 
     */
    public StepLink createStepLink() {
        return new StepLink();
    }

    /**
     * Create an instance of {@link Rule }
     * 
     */
    public Rule createRule() {
        return new Rule();
    }

    /**
     * Create an instance of {@link OutputParameter }
     * 
     */
    public OutputParameter createOutputParameter() {
        return new OutputParameter();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MasterProcess }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ProcessFlow")
    public JAXBElement<MasterProcess> createProcessFlow(MasterProcess value) {
        // Wraps a MasterProcess as the root element ProcessFlow. The null scope means it is a
        // global element, not one local to a type. Marshalling a bare MasterProcess without this
        // wrapper gives no root element name.
        return new JAXBElement<MasterProcess>(PROCESSFLOW_QNAME, MasterProcess.class, null, value);
    }

}
