/*
 * JAXB wrapper for a list of Dpobject entries, each written as a dpobject element.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "object-list", propOrder =
{ "dpobject" })
public class ObjectList
{
   protected List<Dpobject> dpobject;

   // Creates the list on first call so it never returns null; fill it by adding to the returned
   // list.
   public List<Dpobject> getDpobject()
   {
      if (dpobject == null)
      {
         dpobject = new ArrayList<Dpobject>();
      }
      return this.dpobject;
   }

}
