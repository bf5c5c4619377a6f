/*
 * Writes address-book records to a UTF-8 CSV file, one row per record. It can keep only records
 * whose system email flag matches one of the given types. export opens a transaction, loads every
 * record through the address-book DAO, filters them and writes the file. I/O errors while writing
 * are reported through ErrorHandle and not rethrown, so export does not fail because of them.
 */
package com.dorroren.address.sync.csv;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.nofacepress.csv4180.CSVWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ExportCSV {
    public void export(File outputFile, AddressBookSystemTypes[] filter) {
        ITransactionHolder txMgr=new TransactionHolder();
        try{
            txMgr.begin();
            List<AddressBook> list = getUsers(filter);
            writeCSV(list, outputFile);
            
        }finally{
            // This runs even when loading or writing throws, so the transaction is always ended.
            txMgr.commitOrRollback();
        }
    }
    private void writeCSV(List<AddressBook> list, File outputFile) {
        Writer writer = null;
        CSVWriter csv = null;
        OutputStream os = null;
        try {
            // The streams are layered as file, buffer, UTF-8 writer and CSV writer. The finally
            // block closes them from the CSV writer inward. os is reassigned to the buffered
            // stream, so the file stream is closed through that wrapper.
            os = new FileOutputStream(outputFile);
            os = new BufferedOutputStream(os);
            writer = new OutputStreamWriter(os, "UTF-8");
            csv = new CSVWriter(writer);
            for (AddressBook ab : list) {
                writeLine(ab, csv);
            }
            csv.close();
        } catch (IOException e) {
            ErrorHandle.reportError("writeCSV", e);
        } finally {
            StreamUtils.close(csv);
            StreamUtils.close(writer);
            StreamUtils.close(os);
        }
    }

    /**
     * Each row has thirteen fields in a fixed order. Type and system email flag are turned into
     * text by string concatenation.
     */
    private void writeLine(AddressBook ab, CSVWriter csv) throws IOException {
         csv.writeField(ab.getUid());
         csv.writeField(ab.getDisplayName());
         csv.writeField(ab.getFirstName());
         csv.writeField(ab.getLastName());
         csv.writeField(ab.getEmail());
         csv.writeField(ab.getMailBox());
         csv.writeField(ab.getLocation());
         csv.writeField(ab.getTitle());
         csv.writeField(ab.getDepartment());
         csv.writeField(ab.getDomain().getName());
         csv.writeField(ab.getPostOffice().getPostOfficeName());
         csv.writeField(ab.getType()+"");
         csv.writeField(ab.getSysEmailFlag()+"");
         csv.newLine();
    }

    private List<AddressBook> getUsers(AddressBookSystemTypes[] filter) {
        DbManagerSpringImpl dbMgr = DbManagerSpringImpl.getInstance();
        AddressBookDaoImpl dao = dbMgr.getAddressBookDao();
        List<AddressBook> list = dao.getAll();
        // Removals go to a copy while the DAO's list is iterated, which avoids a
        // ConcurrentModificationException on the list being looped over.
        List<AddressBook> copy=new ArrayList(list);
        // A null or empty filter returns every record unchanged.
        if(filter!=null && filter.length>0){
            for(AddressBook addressBook : list) {
                boolean match=false;
                for(AddressBookSystemTypes type : filter) {
                    // A record matches when its stored flag equals the enum constant's ordinal, so
                    // the stored numbers must follow the declaration order of
                    // AddressBookSystemTypes. For example, a filter of {exchange} keeps only
                    // records whose flag equals exchange.ordinal().
                    if(addressBook.getSysEmailFlag()==type.ordinal()) {
                        match=true;
                        break;
                    }
                }
                if(!match) {
                    copy.remove(addressBook);
                }
            }
        }
       return copy;
    }
}
