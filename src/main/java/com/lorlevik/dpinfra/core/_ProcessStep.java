/*
 * Property key strings that the generator annotation on ProcessStep refers to; each value equals
 * its getter name without the get prefix, with a lower-case first letter.
 */
package com.lorlevik.dpinfra.core;

public interface _ProcessStep
{
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String INPUTS = "inputs";
    public static final String OUTPUTS = "outputs";
    public static final String REPOSITORY_NAME = "repositoryName";
    public static final String IE_TASK_URI = "ieTaskURI";
}
