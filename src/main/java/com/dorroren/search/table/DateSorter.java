/*
 * Orders messages in ascending order by one of three timestamps fixed at construction: created,
 * delivered or relevant date. Ties on the timestamp are broken by comparing object IDs as strings,
 * so messages with equal dates still get a repeatable order.
 */
package com.dorroren.search.table;

import com.dorroren.dao.RTNMessage;

import java.util.Comparator;

public class DateSorter implements Comparator<RTNMessage>
{
    public enum DateSorterField
    {
        created,
        delivered,
        relevant,
    }

    /**
     * Shared instances exist for the relevant and created fields only; a delivered sorter must be
     * constructed.
     */
    public static final DateSorter RELEVANT = new DateSorter(DateSorterField.relevant);
    public static final DateSorter CREATED = new DateSorter(DateSorterField.created);
    private final DateSorterField sort;

    public DateSorter(DateSorterField sort)
    {
        this.sort = sort;
    }

    public int compare(RTNMessage o1, RTNMessage o2)
    {
        switch (sort)
        {
            case created: return o1.getCreated() > o2.getCreated() ? 1 : o1.getCreated() == o2.getCreated() ?
                    msgID(o1, o2) : -1;
            case delivered: return o1.getDelivered() > o2.getDelivered() ? 1 : o1.getDelivered() == o2.getDelivered() ?
                    msgID(o1, o2) : -1;
            case relevant: return o1.getRelevantDate() > o2.getRelevantDate() ? 1 : o1.getRelevantDate() == o2.getRelevantDate() ?
                    msgID(o1, o2) : -1;
            default: return 0;
        }
    }

    /**
     * The string forms are compared as text, not as numbers, so an ID whose text is "10" sorts
     * before one whose text is "9".
     */
    public static int msgID(RTNMessage o1, RTNMessage o2)
    {
        return o1.getObjectId().toString().compareTo(o2.getObjectId().toString());
    }
}
