package com.lorlevik.dpinfra.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class LocaleUtilities {

	/**
	 * U+FFFF is a noncharacter, so it is expected not to occur in real message text and can hold
	 * apostrophes during formatting.
	 */
	private static final char SUBSTITUTION_CHAR = (char)0xFFFF;
	
	/**
	 * Tries to parse the given value as a locale
	 * @param aLocaleStr
	 * @return the locale, or null if the value has no or more than three parts
	 */
	public static Locale getLocaleFromString(String aLocaleStr) {
		// Empty tokens are skipped, so "en__US" counts as two tokens. A null string throws
		// NullPointerException.
		StringTokenizer localeTokens = new StringTokenizer(aLocaleStr, "_");
		int countTokens = localeTokens.countTokens();
		if (countTokens == 3) {
			//language + country + variant
			return new Locale((String)localeTokens.nextElement(), (String)localeTokens.nextElement(), 
				(String)localeTokens.nextElement());
		}
		else if (countTokens == 2) {
			//language + country
			return new Locale((String)localeTokens.nextElement(), (String)localeTokens.nextElement());
		}
		else if (countTokens == 1) {
			//language
			return new Locale((String)localeTokens.nextElement(), "");
		}
		else {
			return null;
		}
	}
	
	/**
	 * Localizes (i.e. formats) the indicated message from the default resource bundle for the specified locale
	 * using the specified text inserts in the message. The default resource bundle is usually named <resource>Resource
	 * 
	 * @param pObject is the object to use for determining the package to load the resource bundle from.
	 * For a package containing a dot the bundle is <package>.<last package segment>Resource, otherwise
	 * <package>Resource. For example, for <code>com.lorlevik.xl.pgen.pdm.PdmActionListener</code> the resource bundle
	 * would be com.lorlevik.xl.pgen.pdm.pdmResource.
	 * 
	 * @param pMessageKey is the key for the message within the resource bundle to use 
	 * @param pTextInserts is the array of object inserts that are to be made into the message into the form {0},{1}..etc
	 * @param pLocale is the locale to Localize the message for
	 * @return the properly formatted string
	 */
	public static String localize(Object pObject, String pMessageKey, Object[] pTextInserts, Locale pLocale) {
		return localize(pObject, pMessageKey, pTextInserts, pLocale, null);
	}
	
	/**
	 * Localizes (i.e. formats) the indicated message from the default resource bundle for the specified locale
	 * using the specified text inserts in the message. The default resource bundle is usually named <resource>Resource
	 * 
	 * @param pObject is the object to use for determining the package to load the resource bundle from.
	 * For a package containing a dot the bundle is <package>.<last package segment>Resource, otherwise
	 * <package>Resource. For example, for <code>com.lorlevik.xl.pgen.pdm.PdmActionListener</code> the resource bundle
	 * would be com.lorlevik.xl.pgen.pdm.pdmResource.
	 * 
	 * @param pMessageKey is the key for the message within the resource bundle to use 
	 * @param pTextInserts is the array of object inserts that are to be made into the message into the form {0},{1}..etc
	 * @param pLocale is the locale to Localize the message for
	 * @param pClassLoader is the classLoader to use for retrieving resource
	 * @return the properly formatted string
	 */
	public static String localize(Object pObject, String pMessageKey, Object[] pTextInserts, Locale pLocale, ClassLoader pClassLoader) {
		// Passing a Class selects that class; any other object is replaced by its runtime class.
		if (pObject instanceof Class)
			return localize((Class) pObject, pMessageKey, pTextInserts, pLocale, pClassLoader);
		else
			return localize(pObject.getClass(), pMessageKey, pTextInserts, pLocale, pClassLoader);
	}
	
	public static String localize(Class pClass, String pMessageKey, Object[] pTextInserts, Locale pLocale) {
		return localize(pClass, pMessageKey, pTextInserts, pLocale, null);
	}

	/**
	 * Localizes (i.e. formats) the indicated message from the default resource bundle for the specified locale
	 * using the specified text inserts in the message. The default resource bundle is usually named <resource>Resource
	 * 
	 * @param pClass is the class to use for determining the package to load the resource bundle from.
	 * A ResourceBundle class is used as the bundle itself. Otherwise, for a package containing a dot the bundle
	 * is <package>.<last package segment>Resource, else <package>Resource. For example, for
	 * <code>com.lorlevik.xl.pgen.pdm.PdmActionListener</code> the resource bundle would be com.lorlevik.xl.pgen.pdm.pdmResource.
	 * 
	 * @param pMessageKey is the key for the message within the resource bundle to use 
	 * @param pTextInserts is the array of object inserts that are to be made into the message into the form {0},{1}..etc
	 * @param pLocale is the locale to Localize the message for
	 * @param pClassLoader is the classLoader to use for retrieving resource
	 * @return the properly formatted string
	 */
	public static String localize(Class pClass, String pMessageKey, Object[] pTextInserts, Locale pLocale, ClassLoader pClassLoader) {
		String resource = null; //this is the resource bundle
		/* if it's a resource bundle class, then we assume the resource name is the name of the class */
		if (ResourceBundle.class.isAssignableFrom(pClass)) {
			//this is so that we can pass in a resource.class name and have that be used for that resource
			resource = pClass.getName();
		}
		else {
			// getPackage() can return null for classes in the default package, which would throw
			// here.
			String resourceprefix = pClass.getPackage().getName();
			/* if the package name contains a dot, append its last segment,
			 * so package com.lorlevik.xl.pgen.pdm gives com.lorlevik.xl.pgen.pdm.pdm */
			if (resourceprefix.indexOf(".")!=-1) {
				resourceprefix = resourceprefix + "." + resourceprefix.substring(resourceprefix.lastIndexOf(".")+1);
			}
			resource = resourceprefix + "Resource";
		}
		return localize(resource, pMessageKey, pTextInserts, pLocale, pClassLoader);
	}
    
    public static String localize(String pResourceBundleName, String pMessageKey, Object[] pTextInserts, Locale pLocale) {
        return localize(pResourceBundleName, pMessageKey, pTextInserts, pLocale, null);
    }

    /**
     * Localizes (i.e. formats) the indicated message from the specified resource bundle for the specified locale
     * using the specified text inserts in the message.
     *
     * @param pResourceBundleName is the full name of the resource bundle
     * @param pMessageKey is the key for the message within the resource bundle to use
     * @param pTextInserts is the array of object inserts that are to be made into the message into
     * the form {0},{1}..etc
     * @param pLocale is the Java Locale for the desired message
     * @param pClassLoader is the classLoader to use for retrieving resource, or null for the default
     * @return The post-format string
     */
    public static String localize(String pResourceBundleName, String pMessageKey, Object[] pTextInserts, Locale pLocale, ClassLoader pClassLoader) {
        if (pResourceBundleName == null)
            throw new IllegalArgumentException("The resource_name parameter cannot be null.");
        if (pMessageKey == null)
            throw new IllegalArgumentException("The message_key parameter cannot be null.");
        if (pLocale == null)
            throw new IllegalArgumentException("The locale parameter cannot be null.");


        
        ResourceBundle bundle;
		if (pClassLoader == null) {
        	bundle = ResourceBundle.getBundle(pResourceBundleName, pLocale);
		} else {
			bundle = ResourceBundle.getBundle(pResourceBundleName, pLocale, pClassLoader);
		}
		
        // Apostrophes are hidden before MessageFormat, which treats them as quotes, and restored
        // afterwards, so "don't {0}" keeps its apostrophe. A missing key throws
        // MissingResourceException from getString.
        try {
            return postFormatMessage(new MessageFormat(preFormatMessage(bundle.getString(pMessageKey)), pLocale).format(pTextInserts));
        } catch (ClassCastException e) {
            throw new RuntimeException(MessageFormat.format("Message ''{0}'' in resource ''{1}'' is not a string",
                pMessageKey, pResourceBundleName), e);
        }
    }

    public static String localize(Object pObject, String pMessageKey, Object[] pTextInserts) {
        return localize(pObject, pMessageKey, pTextInserts, (ClassLoader) null);
    }
    public static String localize(Object pObject, String pMessageKey, Object[] pTextInserts, ClassLoader pClassLoader) {
		return localize(pObject, pMessageKey, pTextInserts, Locale.getDefault(), pClassLoader);
	}
	
    public static String localize(Class pClass, String pMessageKey, Object[] pTextInserts) {
        return localize(pClass, pMessageKey, pTextInserts, (ClassLoader) null);
    }
    public static String localize(Class pClass, String pMessageKey, Object[] pTextInserts, ClassLoader pClassLoader) {
		return localize(pClass, pMessageKey, pTextInserts, Locale.getDefault(), pClassLoader);
	}
	
    public static String localize(String pResourceName, String pMessageKey, Object[] pTextInserts) {
        return localize(pResourceName, pMessageKey, pTextInserts, (ClassLoader) null);
    }
    public static String localize(String pResourceName, String pMessageKey, Object[] pTextInserts, ClassLoader pClassLoader) {
        return localize(pResourceName, pMessageKey, pTextInserts, Locale.getDefault(), pClassLoader);
    }

	/**
	 * Replaces single quotes with SUBSTITUTION_CHAR so MessageFormat keeps them,
	 * except for the quoted braces '{' and '}'.
	 */
	private final static String preFormatMessage(String message) {
		StringBuffer buf = null;
		int index = -1;

		buf = new StringBuffer(64);

		// Each "'{'" is kept as a MessageFormat literal brace while the apostrophes before it are
		// substituted. All "'{'" are consumed before any "'}'", so a "'{'" that appears after a
		// "'}'" is handled in the first loop along with the text in between.
		while ((message.indexOf("'{'")) >= 0 )  {
				index = message.indexOf("'{'");
				String tmpStr =	message.substring(0,index).replace('\'',SUBSTITUTION_CHAR);
				buf.append(tmpStr);
				buf.append("'{'");
				message = message.substring(index+3);
		}

		while ((message.indexOf("'}'")) >= 0 )  {
				index = message.indexOf("'}'");
				String tmpStr =	message.substring(0,index).replace('\'',SUBSTITUTION_CHAR);
				buf.append(tmpStr);
				buf.append("'}'");
				message = message.substring(index+3);
		}

		// The remaining text has every apostrophe substituted, including apostrophes around any
		// "'}'" left over after the second loop.
		buf.append(message.replace('\'',SUBSTITUTION_CHAR));
		return (buf.toString());
	}

	/**
	 * Restores the single quotes replaced by preFormatMessage.
	 */
	private final static String postFormatMessage(String message) {
		return message.replace(SUBSTITUTION_CHAR,'\'');
	}

	/**
	 * Formats a message with a single {0} insert using the default locale.
	 */
	public static String xsltlocalize(String componentResourceClass,String messageKey,String value){
	
		return localize(componentResourceClass, messageKey,
							  new Object[] { value });
	}

    
}
