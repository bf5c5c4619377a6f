package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	ContainerItem
 * 		Item Mailbox container entry attributes
 * 
 */
public class ContainerItem extends Item {

    /**
     * Folder references for this entry; a reference with a deleted date still stays in the list.
     */
    protected List<ContainerRef> container;
    /**
     * Unlike the container list, this may be null and is not created on demand.
     */
    protected CategoryRefList categories;
	protected XMLGregorianCalendar created;
	/**
	 * May be null; call getCustom on it to reach the entries.
	 */
	protected CustomList customs;
	
    /**
     * Creates the list on first access and returns the live list, never null, so callers may add
     * to it directly.
     */
    public List<ContainerRef> getContainer() {
        if (container == null) {
            container = new ArrayList<ContainerRef>();
        }
        return this.container;
    }

    /**
     * Gets the value of the categories property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryRefList }
     *     
     */
    public CategoryRefList getCategories() {
        return categories;
    }

    /**
     * Sets the value of the categories property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryRefList }
     *     
     */
    public void setCategories(CategoryRefList value) {
        this.categories = value;
    }

    /**
     * Gets the value of the created property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreated(XMLGregorianCalendar value) {
        this.created = value;
    }

    /**
     * Gets the value of the customs property.
     * 
     * @return
     *     possible object is
     *     {@link CustomList }
     *     
     */
    public CustomList getCustoms() {
        return customs;
    }

    /**
     * Sets the value of the customs property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomList }
     *     
     */
    public void setCustoms(CustomList value) {
        this.customs = value;
    }

}
