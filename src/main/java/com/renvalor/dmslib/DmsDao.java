/*
 * Stores one row of the "dms" document table and manages that document's payload file on disk,
 * under either the cache or the files directory chosen by root_type. The download_status code
 * drives a document's lifecycle: 0 is pending, 1 is in progress, 2 means the payload is stored and
 * 4 is an error. Local drafts get negative ids from setNextLocalDraftNumber, and
 * HandleWebServiceIdChange later moves them to the positive id the server assigns. Web-service
 * responses reach savePayload, which writes the file and sets the metadata; doReplace then
 * persists the row. The queue queries pick pending documents inside the policy date range, highest
 * download_order first, and the LRU query lists stored documents, least recently used first.
 */
package com.renvalor.dmslib;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dmslib.interfaces.IDmsDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class DmsDao extends DbDao implements IDmsDao
{
    /**
     * JSON keys used to build the web-service download list and to read its response entries; the
     * download and server upload ids share the same key text.
     */
    public static final String JSON_ok = "found";
    public static final String JSON_id_DOWNLOAD = "vf_code_id";
    public static final String JSON_id_UPLOAD_LOCAL = "local_vf_code_id";
    public static final String JSON_id_UPLOAD_SERVER = "vf_code_id";
    public static final String JSON_id_QUEUE_ID = "queue_uid";
    public static final String JSON_error_code = "error_code";
    public static final String JSON_error_message = "error_message";
    public static final String JSON_encoded_payload = "data";
    public static final String JSON_file_ext = "ext";
    /**
     * Twenty '9' characters, the largest possible 20-character order value, so under "order by
     * download_order desc" a document with this order comes before every zero-padded number or
     * timestamp.
     */
    public static final String MAX_DOWNLOAD_ORDER = StringUtilities.repeat("9",20);

    /**
     * Negative for local drafts and positive for server-assigned documents; the queue and LRU
     * queries only consider ids above zero.
     */
    protected int id;
    protected String title;
    protected String   mime_type;
    /**
     * 0 pending, 1 in progress, 2 payload stored on disk, 4 failed with download_error set by
     * setError.
     */
    protected int    download_status;
    protected String download_error;
    protected IHRDateTime download_datetime;
    /**
     * 0 selects the cache directory and 1 the files directory; any other value leaves getRootPath
     * returning null.
     */
    protected int root_type;
    /**
     * Path under the root directory, built by calculateRelativePath, for example "dms/42.pdf".
     */
    protected String relative_path;
    protected String download_order;//20 chars
    protected long doc_size;
    protected IHRDateTime  doc_lru;
    protected String request_originator;
    protected IHRDateTime inferred_datetime;
    /**
     * Absolute path of a copy kept under the dms.orig folder; it is not one of the table columns,
     * so it lives only in this instance.
     */
    protected String original_file_name;
    protected String original_mime_type;
    protected String doc_tag;
    protected boolean is_payload_encrypted;


    /**
     * Must equal the number of columns in the select, insert, replace and bind lists; the two
     * original_* fields are not columns.
     */
    public static final int getFieldCountSTATIC(){return 15;}
    public int getFieldCount(){return DmsDao.getFieldCountSTATIC();}
    public static final String getTableNameSTATIC(){return "dms";}
    public String getTableName(){return DmsDao.getTableNameSTATIC();}
    public static final String getSelectStringSTATIC(){return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted from dms ";}
    public String getSelectString(){return DmsDao.getSelectStringSTATIC();}
    public static final DbID getDbIDSTATIC() {return DbID.Doc;}
    public DbID getDbID() {return DmsDao.getDbIDSTATIC();}

    public int getId(){return id;}
    public void setId(int id){this.id=id;}
    public String getTitle(){return title;}
    public void setTitle(String title){this.title=title;}
    public String getMimeType(){return this.mime_type;}
    public void setMimeType(String mimeType){this.mime_type=mimeType;}
    public int getDownloadStatus(){return this.download_status;}
    public void setDownloadStatus(int download_status){this.download_status=download_status;}
    public String getDownloadError(){return this.download_error;}
    public void setDownloadError(String download_error){this.download_error=download_error;}
    public IHRDateTime getDownloadDatetime(){return this.download_datetime;}
    public void setDownloadDatetime(IHRDateTime download_datetime){this.download_datetime=download_datetime;}
    public int getRootType(){return this.root_type;}
    public void setRootType(int root_type){this.root_type=root_type;}
    public String getRelativePath(){return  this.relative_path;}
    public void setRelativePath(String relative_path){this.relative_path=relative_path;}
    public String getDownloadOrder(){return  this.download_order;}
    public void setDownloadOrder(String download_order){this.download_order=download_order;}
    /**
     * Zero-padding makes string order match numeric order, for example 42 becomes
     * "00000000000000000042", which sorts below "00000000000000000100".
     */
    public void setDownloadOrder(long sequence_number){
        // zero-padded to 20 characters
        setDownloadOrder(StringUtilities.leftPad(String.valueOf(sequence_number).trim(),20,'0'));
    }
    /**
     * The 17-digit timestamp gets three leading zeros, so later instants compare greater as
     * strings.
     */
    public void setDownloadOrder(IHRDateTime doc_inferred_datetime){
        // zero-padded to 20 characters
        setDownloadOrder(StringUtilities.leftPad(doc_inferred_datetime.toString("yyyyMMddHHmmssSSS"),20,'0'));
    }
    public long getDocSize(){return this.doc_size;}
    public void setDocSize(long doc_size){this.doc_size=doc_size;}
    public IHRDateTime getDocLru(){return this.doc_lru;}
    public void setDocLru(IHRDateTime doc_lru){this.doc_lru=doc_lru;}
    public String getRequestOriginator(){return this.request_originator;}
    public void setRequestOriginator(String request_originator){this.request_originator=request_originator;}
    public IHRDateTime getInferredDateTime(){return this.inferred_datetime;}
    public void setInferredDateTime(IHRDateTime inferred_date_time){this.inferred_datetime=inferred_date_time;}
    public boolean getIsPayloadEncrypted(){return this.is_payload_encrypted;}
    public void setIsPayloadEncrypted(boolean is_payload_encrypted){this.is_payload_encrypted=is_payload_encrypted;}
    public String getDocTag(){return this.doc_tag;}
    public void setDocTag(String doc_tag){this.doc_tag=doc_tag;}

    /**
     * Positions 1 to 15 must follow the column order of getInsertString and getReplaceString; any
     * bind failure goes into ec, while the method itself still returns true.
     */
    @Override protected boolean bindAllColumns(DbStatement dbStatement,errorInfo ec) {
        dbStatement
                .bind(id,1,ec)
                .bind(title,2,ec)
                .bind(mime_type,3,ec)
                .bind(download_status,4,ec)
                .bind(download_error,5,ec)
                .bind(download_datetime,6,ec)
                .bind(root_type,7,ec)
                .bind(relative_path,8,ec)
                .bind(download_order,9,ec)
                .bind(doc_size,10,ec)
                .bind(doc_lru,11,ec)
                .bind(request_originator,12,ec)
                .bind(inferred_datetime,13,ec)
                .bind(doc_tag,14,ec)
                .bind(is_payload_encrypted,15,ec)
        ;
        return true;
    }
    /**
     * Fills the single placeholder of the statements keyed by id, such as getDeleteString.
     */
    @Override protected boolean bindStatementByPrimaryKey(DbStatement dbStatement,errorInfo ec) {
        dbStatement
                .bind(id,1,ec)
        ;
        return true;
    }
    /**
     * id is bound last, at position 15, because the update's where clause follows its 14 set
     * columns.
     */
    @Override protected boolean bindForFullUpdate(DbStatement dbStatement,errorInfo ec) {
        dbStatement
                .bind(title,1,ec)
                .bind(mime_type,2,ec)
                .bind(download_status,3,ec)
                .bind(download_error,4,ec)
                .bind(download_datetime,5,ec)
                .bind(root_type,6,ec)
                .bind(relative_path,7,ec)
                .bind(download_order,8,ec)
                .bind(doc_size,9,ec)
                .bind(doc_lru,10,ec)
                .bind(request_originator,11,ec)
                .bind(inferred_datetime,12,ec)
                .bind(doc_tag,13,ec)
                .bind(is_payload_encrypted,14,ec)
                .bind(id,15,ec)
        ;
        return true;
    }
    /**
     * The full iterator query has no placeholders, so nothing is bound.
     */
    @Override protected boolean bindFullIterator(DbBaseQuery q,errorInfo ec) {
        return true;
    }
    /**
     * Query parameters here are zero-based, while DbStatement.bind positions start at 1.
     */
    @Override protected boolean bindQueryByPrimaryKey(DbBaseQuery dbStatement,errorInfo ec) {
        dbStatement.setParameter(id,0);
        return true;
    }
    /**
     * The running index must follow the column order of getSelectStringSTATIC. The current field
     * value is passed as the second argument, which also picks the getValue overload by type. All
     * string columns are trimmed except download_error.
     */
    @Override protected void getDbValues(DbBaseQuery q) {
        int i=0;
        id=q.getValue(i++,id);
        title=q.getValue(i++,title).trim();
        mime_type=q.getValue(i++,mime_type).trim();
        download_status=q.getValue(i++,download_status);
        download_error=q.getValue(i++,download_error);
        download_datetime=q.getValue(i++,download_datetime);
        root_type=q.getValue(i++,root_type);
        relative_path=q.getValue(i++,relative_path).trim();
        download_order=q.getValue(i++,download_order).trim();
        doc_size=q.getValue(i++,doc_size);
        doc_lru=q.getValue(i++,doc_lru);
        request_originator=q.getValue(i++,request_originator).trim();
        inferred_datetime=q.getValue(i++,inferred_datetime);
        doc_tag=q.getValue(i++,doc_tag).trim();
        is_payload_encrypted=q.getValue(i++,is_payload_encrypted);
    }
    /**
     * Both this insert and the replace below list the same 15 columns that bindAllColumns fills.
     */
    @Override protected String getInsertString() {
        return "insert into dms(id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted) " +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    /**
     * doReplace relies on this: when a row with the same id already exists, it is overwritten
     * instead of failing.
     */
    @Override protected String getReplaceString() {
        return "replace into dms(id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted) " +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override protected String getUpdateString() {
        return "update dms set title = ?,  mime_type = ?,  download_status = ?,  download_error = ?,  download_datetime = ?,  root_type = ?,  relative_path = ?,  download_order = ?,  doc_size = ?,  doc_lru = ?,  request_originator = ?,  inferred_datetime = ?,  doc_tag = ?, is_payload_encrypted = ?  " +
                "where id = ? ";
    }
    @Override protected String getExistenceQueryString() {
        // Yields a single 0 or 1 value.
        return "select exists(select 1 from dms where id = ?  limit 1)";
    }
    @Override protected String getDeleteString() {
        return "delete from dms where id = ? ";
    }
    @Override protected String getSelectByPrimaryKeyString() {
        return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted from dms " +
                "where id = ? ";
    }
    @Override protected String getFullIteratorString() {
        return "select id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted from dms";
    }
    public DbDao factoryNew(){return new DmsDao();}

   /**
    * Resets every column except id, so an id set beforehand survives; createDmsEntry and the
    * download processing both depend on that. doc_lru becomes now and inferred_datetime becomes
    * the zero instant.
    */
   @Override public void emptyValues() {
        title="";
        mime_type="application/octet-stream";
        markAsDownloadPending();
        root_type=DmsConfig.get().getDefaultRootType();
        relative_path="";
        download_order="";
        doc_size=0;
        doc_lru= HRDateTime.now();
        request_originator ="";
        inferred_datetime=HRDateTime.zero();
       doc_tag="";
       is_payload_encrypted=false;
    }

    private File getRootPath(){
        File ret=null;
        // For any root_type other than 0 or 1 the result is null, and new File(null,
        // relative_path) then resolves the relative path on its own.
        switch (root_type){
            case 0/*cache*/:ret= DmsConfig.get().getCacheDir();break;
            case 1/*files*/:ret= DmsConfig.get().getFilesDir();break;
        }
        return ret;
    }

    private File getFile(){
        File f=new File(getRootPath(),relative_path);
        return f;
    }
    /**
     * The trailing delimiter lets a file name be appended directly, as calculateOriginalFileName
     * does.
     */
    protected static String getOriginalFilesPathWithDelimiter() {
        return StringUtilities.AddTrailingDelimiter(DmsConfig.get().getCacheDir().toString())
                      + StringUtilities.AddTrailingDelimiter("dms.orig");
    }
    /**
     * The path is computed only once per instance; later calls return the first path even if they
     * pass a different extension.
     */
    public String calculateOriginalFileName(String doc_orig_extension)
    {
        if (original_file_name == null)
        {
            original_file_name = getOriginalFilesPathWithDelimiter() + UUIDUtils.getRandomUniqueIdentifier() + "." + doc_orig_extension;
        }
        return original_file_name;
    }
    /**
     * Null until calculateOriginalFileName has run.
     */
    public File getOriginalFile()
    {
       return original_file_name != null ? new File(original_file_name) : null;
    }
    public String getOriginalMimeType() { return original_mime_type; }

    /**
     * Both known roots keep payloads in a "dms" subfolder; other root types get an empty base.
     */
    private String getRelativePathBase(){
        String relative_path_base="";
        switch(root_type){
            case 0/*cache*/:
            case 1/*files*/:
                relative_path_base="dms";
                break;
        }
        return relative_path_base;
    }

    /**
     * A draft (negative id) gets a random unique name, while id 42 with extension "pdf" gives
     * "dms/42.pdf". The extension comes from the caller unchecked, which is why savePayload then
     * tests that the result stays inside the base folder.
     */
    private void calculateRelativePath(String doc_extension){
        String relative_path_base=getRelativePathBase();
        String nameDMS=(id<0)?UUIDUtils.getRandomUniqueIdentifier() : String.valueOf(Math.abs(id));
        relative_path=new File(relative_path_base,nameDMS+"."+doc_extension).toString();
    }

    /**
     * Canonical paths resolve ".." segments, and appending the separator stops a sibling such as
     * "dms2" from matching the prefix "dms". A failure to resolve counts as outside.
     */
    private static boolean isInsideFolder(File folder, File f){
        try {
            String folderPath=folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath=folderPath+File.separator;
            }
            return f.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A row can claim status 2 while its file is gone. In that case the row is reset to pending
     * with a zero inferred date and saved with a throwaway errorInfo, so a failed save is ignored
     * and the method still returns false.
     */
    public boolean checkDocumentAvailable() {
        // status 2: payload downloaded and stored
        if (download_status==2 && !getFile().exists()){
            markAsDownloadPending();
            inferred_datetime=HRDateTime.zero();
            doReplace(new errorInfo());
        }
        return download_status==2;
    }

    /**
     * Changes only the in-memory fields; callers persist with doReplace.
     */
    public void markAsDownloadPending() {
        download_status=0;
        download_error="";
        download_datetime=HRDateTime.zero();
    }

    /**
     * The all-nines order and the current inferred date put the document at the head of
     * getLastDownloadPendingDocuments, provided now falls inside the policy range.
     */
    public void markToDownload() {
        setInferredDateTime(HRDateTime.now());
        setDownloadOrder(MAX_DOWNLOAD_ORDER);
        markAsDownloadPending();
        doReplace(new errorInfo());
    }

    public void invalidateDocument() {
        markAsDownloadPending();
        doReplace(new errorInfo());
    }

    /**
     * Applies the same filters as getQueryText to a single loaded row: positive id, status 0 or 1,
     * inferred date inside the policy range with both ends included, and an originator equal to
     * dmsObj or empty.
     */
    public boolean isInQueue(String dmsObj) {
        return (id > 0) && ((download_status == 0) || (download_status == 1))
                && !(inferred_datetime.before(DmsConfig.Policy.get().getThresholdDownloadRange().getStartInstant()))
                && !(inferred_datetime.after(DmsConfig.Policy.get().getThresholdDownloadRange().getEndInstant()))
                && (request_originator.equals(dmsObj) || request_originator.equals(""));
    }

    public File getDocumentFile()
    /*
    Restituisce il file pronto da usare.
    verifica se disponibile
    decripta se necessario
     */
    {
        // Null when checkDocumentAvailable finds no stored payload, which may also persist a
        // reset.
        return checkDocumentAvailable() ? getViewDocumentFile() : null;
    }

    /**
     * For an encrypted payload the crypto manager returns a decrypted file, keyed by the stored
     * file's name; otherwise the stored file itself is returned.
     */
    protected File getViewDocumentFile(){
        File ret;
        if (is_payload_encrypted) {
            File fileEncrypted=getFile();
            ret = DmsCryptoManager.get().getDecryptedFile(fileEncrypted.getName(),fileEncrypted);
        } else{
            ret=getFile();
        }
        return ret;
    }

    /**
     * Reads the stored file as it is on disk, so for an encrypted payload these are the encrypted
     * bytes. A read failure is logged and yields null.
     */
    @Override public byte[] getDocumentBytes() {
        byte[] ret=null;
        if (checkDocumentAvailable()) {
            try {
                ret= FileUtils.readFileToByteArray(getFile());
            }
           catch (Exception e) {
                Logger.Log(e);
           }
        }
        return ret;
    }

    @Override public String getDocumentExtension(){ return FilenameUtils.getExtension(this.relative_path);}

    /**
     * Returns an empty string when the document is unavailable or unreadable; NO_WRAP keeps the
     * Base64 output on one line.
     */
    public String getDocumentStringBase64() {
        String ret="";
        if (checkDocumentAvailable()) {
            try {
                byte[] dts=this.getDocumentBytes();
                if (dts!=null) {
                    ret= Base64.encodeToString(dts, Base64.NO_WRAP);
                }
            }catch (Exception e) {
                Logger.Log(e);
            }
        }
        return ret;
    }

    /**
     * The ids are joined into an "in (...)" list and the rows come back ordered by id. Collecting
     * stops at the first null or error, so on failure the list holds only the rows read before it,
     * and ec carries the error.
     */
    public static List<DmsDao> list(List<Integer> listDocuments,errorInfo ec){
        List<DmsDao> ret=new ArrayList<>();
        String selectString = DmsDao.getSelectStringSTATIC();
        String where_limit = " where id in ("+ StringUtilities.join(",",listDocuments)+")";
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(selectString + where_limit +" order by id");
        DbQuery q = iterator.getStmtIterate(DmsDao.getDbIDSTATIC());
        q.open(ec);
        if (ec.isAllOk()){
            DmsDao docs=new DmsDao();
            do {
                docs= (DmsDao) docs.iterateOnNew(iterator,ec);
                if (docs!=null && ec.isAllOk()) {
                    ret.add(docs);
                } else{
                    break;
                }
            } while (true);
            q.close(ec);
        }
        return ret;
    }
    /**
     * Takes one below the smallest existing negative id, or -1 when none exists because coalesce
     * yields 0. For example, with -1 and -3 present the next draft id is -4.
     */
    private void setNextLocalDraftNumber(errorInfo ec){
        String table_name=getTableName();
        DbSelect q= DbSelector.get(getDbID()).createSelect();
        q.setSqlString("select coalesce(min(id),0)-1 as nr from " + table_name + " where id < 0");
        if (q.select(ec) && ec.isAllOk()){
            id=q.getValue(0,id);
        }
        q.close(ec);
    }
    /**
     * When no row with this id exists, defaults are applied and title, root, inferred date, tag
     * and order are set; a null title becomes "DMS#" followed by the id. An existing row keeps
     * those values. In both cases the encryption flag, originator and doc_lru are overwritten and
     * the row is replaced.
     */
    private boolean createDmsEntry(String title, int active_root_type,String active_request_originator,IHRDateTime inferred_datetime,String doc_tag,boolean is_payload_encrypted,errorInfo ec) {
        if (!getByPrimaryKey(ec) && ec.isAllOk()){
            emptyValues();
            if (title!=null) {
                this.title=title;
            } else{
                this.title="DMS#" + String.valueOf(id);
            }
            this.root_type=active_root_type;
            this.inferred_datetime=inferred_datetime==null ? HRDateTime.zero():inferred_datetime;
            this.doc_tag=doc_tag;
            setDownloadOrder(getId());
        }
        this.is_payload_encrypted=is_payload_encrypted;
        this.request_originator=active_request_originator;
        doc_lru=HRDateTime.now();
        doReplace(ec);
        return ec.isAllOk();
    }

    /**
     * The caller supplies the id, normally one assigned by the server.
     */
    public boolean createKnownDmsEntry(int dmsId, String title, String request_originator, int root_type,IHRDateTime inferred_datetime,String doc_tag,boolean is_payload_encrypted,errorInfo ec){
        this.id=dmsId;
        return createDmsEntry(title,root_type,request_originator,inferred_datetime,doc_tag,is_payload_encrypted,ec);
    }

    /**
     * Without an inferred date the entry gets the zero instant.
     */
    public boolean createKnownDmsEntry(int dmsId, String title, String request_originator, int root_type,String doc_tag,boolean is_payload_encrypted, errorInfo ec) {
        return createKnownDmsEntry(dmsId,title,request_originator,root_type, HRDateTime.zero(),doc_tag,is_payload_encrypted,ec);
    }

    /**
     * Sets a fresh negative id first; if that lookup fails, no entry is created. The inferred date
     * is set to now.
     */
    public boolean createDraftDmsEntry(String title, String request_originator,int root_type,String doc_tag,boolean is_payload_encrypted, errorInfo ec) {
        setNextLocalDraftNumber(ec);
        return ec.isAllOk() ? createDmsEntry(title,root_type,request_originator,HRDateTime.now(),doc_tag,is_payload_encrypted,ec) : false;
    }
    /**
     * Creates the parent folders before writing. Plain payloads are copied in 64 KiB chunks;
     * encrypted ones are read fully into memory, encrypted, then written. The returned size is the
     * file's length on disk, which is the encrypted size when encryption is on. Exceptions go into
     * ec, and the size then stays 0.
     */
    protected long internalSavePayload(InputStream isPayload,File fileContainer,errorInfo ec){
        long savedSize=0;
        try {
            new File(FilenameUtils.getFullPath(fileContainer.toString())).mkdirs();
            fileContainer.createNewFile();
            FileOutputStream fileContainerOS = new FileOutputStream(fileContainer);
            int SIZE_IO_BUFFER = 64 * 1024;
            if (!is_payload_encrypted) {
                int bytes_read;
                byte[] buffer = new byte[SIZE_IO_BUFFER];
                while ((bytes_read = isPayload.read(buffer)) > 0) {
                    fileContainerOS.write(buffer, 0, bytes_read);
                }
            } else{
                // The input stream is not closed here; its caller owns it.
                byte[] bytes = DmsCryptoManager.get().encryptFileBytes(com.renvalor.commonobjects.os.FileUtils.readFileByes(isPayload,ec));
                fileContainerOS.write(bytes);
            }
            fileContainerOS.flush();fileContainerOS.close();
            savedSize=fileContainer.length();
        } catch (Exception e) {
            ec.addError(e);
        }
        return savedSize;
    }

    /**
     * Does nothing if ec already holds an error, and does not persist anything. An extension that
     * would place the file outside the "dms" folder is rejected before any write.
     */
    public void savePayload(InputStream isPayload,String ext,errorInfo ec){
        if (ec.isAllOk()){
            calculateRelativePath(ext);
            File f=getFile();
            if (!isInsideFolder(new File(getRootPath(),getRelativePathBase()),f)) {
                ec.addError(new errorItem("invalid document extension: " + ext));
                return;
            }
            doc_size=internalSavePayload(isPayload,f,ec);
            if (ec.isAllOk()) {
                // Dots are stripped from the extension before the MIME lookup, for example ".pdf"
                // becomes "pdf", and unknown extensions fall back to application/octet-stream.
                String shortExt=StringUtilities.strip(ext,".");
                MimeTypeMap mtmap = MimeTypeMap.getSingleton();
                mime_type=mtmap.hasExtension(shortExt) ? mtmap.getMimeTypeFromExtension(shortExt) : "application/octet-stream";
                download_status=2;
                download_datetime=HRDateTime.now();
                setDownloadOrder(getId());
                doc_lru=HRDateTime.now();
            }
        }
    }
    /**
     * Loads the existing row first; if no row has this id, nothing is written and false is
     * returned.
     */
    public boolean saveDmsPayload(int active_id,InputStream isPayload,String active_ext,errorInfo ec) {
        this.id = active_id;
        if (getByPrimaryKey(ec) && ec.isAllOk()) {
            savePayload(isPayload, active_ext, ec);
            if (ec.isAllOk()) {
                doReplace(ec);
            }
            if (ec.isAllOk()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the copy under the dms.orig folder; its size is not recorded and the row is not
     * saved.
     */
    public boolean saveOriginalPayload(InputStream isPayload, String active_ext, errorInfo ec) {
        calculateOriginalFileName(active_ext);
        if (!isInsideFolder(new File(getOriginalFilesPathWithDelimiter()), getOriginalFile())) {
            ec.addError(new errorItem("invalid document extension: " + active_ext));
            return false;
        }
        internalSavePayload(isPayload, getOriginalFile(), ec);
        return ec.isAllOk();
    }

    public boolean saveDmsPayload(int active_id,byte[] payloadBytes,String active_ext,errorInfo ec) {
        ByteArrayInputStream payloadStream = new ByteArrayInputStream(payloadBytes);
        return saveDmsPayload(active_id,payloadStream,active_ext,ec);
    }

    /**
     * A URI that cannot be opened is recorded in ec and yields false.
     */
    public boolean saveDmsPayload(int active_id, ContentResolver resolver,Uri payloadUri,String active_ext,errorInfo ec) {
        try {
            return saveDmsPayload(active_id,resolver.openInputStream(payloadUri),active_ext,ec);
        } catch (FileNotFoundException e) {
            ec.addError(new errorItem(e));
        }
        return false;
    }

    /**
     * The local id must be negative and the server id positive. A server id of zero means the
     * server failed: it is neither an error nor an update, and the method returns false. On
     * success exactly one row must change its id; any other count is reported in ec.
     */
    public boolean HandleWebServiceIdChange(int intLocalDraftDMSId, int intServerId,errorInfo ec){
        boolean ret=false;
        if (intLocalDraftDMSId>=0){
            ec.addError(new errorItem("local draft DMS id must be negative"));
        } else if (intServerId<0){
            ec.addError(new errorItem("server assigned DMS id must be positive (or zero in case of failure)"));
        } else if (intServerId!=0){
            StringBuilder sqlstring=new StringBuilder();
            sqlstring.append("update ");
            sqlstring.append(getTableName());
            sqlstring.append(" set id = ?");
            sqlstring.append(" where id = ?");
            DbStatement dbStmt = DbSelector.get(getDbID()).createStatement();
            dbStmt.setSqlString(sqlstring.toString());
            dbStmt
                    .bind(intServerId,1,ec)
                    .bind(intLocalDraftDMSId,2,ec);
            int recordsCount=dbStmt.executeUpdateDelete(ec);
            if (ec.isAllOk()){
                if (recordsCount==1){
                    ret=true;
                } else{
                    ec.addError(new errorItem( sqlstring.toString() + " ( " + intServerId + " , " + intLocalDraftDMSId + " ) has affected "+String.valueOf(recordsCount)+" records"));
                }
            }
        }
        return ret;

    }
    /**
     * A positive iLimit returns full rows, ordered and limited; zero or less returns only
     * count(*). With filterInferredDates the two placeholders must be bound in order, range start
     * then end. A non-empty originator matches that originator or the empty one.
     */
    private String getQueryText(int iLimit,boolean filterInferredDates,List<Integer> listIds,String msDataActivity){
        StringBuilder sqlString=new StringBuilder();
        sqlString.append("select ");
        if (iLimit>0){
            sqlString.append("*");
        } else
        {
            sqlString.append("count(*)");
        }
        sqlString.append(" from " + getTableName());
        // pending or in progress
        sqlString.append(" where id > 0 and download_status in ("+ 0+","+1+")");
        if (filterInferredDates) {
            sqlString.append(" and ");
            sqlString.append("inferred_datetime between ? and ? ");
        }
        if (listIds !=null && listIds.size()>0){
            sqlString.append(" and id in (");
            sqlString.append(StringUtilities.join(",", listIds));
            sqlString.append(")");
        }
        if (!StringUtilities.isEmpty(msDataActivity)){
            sqlString.append("and request_originator in (");
            sqlString.append(StringUtilities.quoteSimple(msDataActivity)).append(",").append(StringUtilities.quoteSimple(""));
            sqlString.append(")");
        }
        if (iLimit>0){
            // Highest download_order first: all-nines entries from markToDownload, then larger
            // padded ids or timestamps.
            sqlString.append(" order by download_order desc, inferred_datetime desc");
            sqlString.append(" limit " + iLimit);
        }
        return sqlString.toString();
    }
    /**
     * Covers only stored documents (status 2) whose inferred date differs from the bound
     * parameter, which callers set to the zero instant. It either sums their sizes or lists full
     * rows, least recently used first, ties broken by inferred date and then larger size.
     */
    private String getQueryText_LRU(boolean calculateSumSize,String msDataActivity){
        StringBuilder sqlString=new StringBuilder();
        if (calculateSumSize) {
            sqlString.append(" select sum(doc_size) as doc_size");
            sqlString.append(" from ");
            sqlString.append(DmsDao.getTableNameSTATIC());
        } else {
            sqlString.append(getSelectString());
        }
        sqlString.append(" where id > 0 and download_status = "+2);
        sqlString.append(" and");
        sqlString.append(" inferred_datetime <> ? ");
        sqlString.append(" and request_originator in (");
        sqlString.append(StringUtilities.quoteSimple(msDataActivity)).append(",").append(StringUtilities.quoteSimple(""));
        sqlString.append(")");
        if (!calculateSumSize) {
            sqlString.append(" order by doc_lru, inferred_datetime, doc_size desc");
        }
        return sqlString.toString();
    }
    /**
     * The query is built and opened only on the first call, while the iterator is uninitialized;
     * each call then loads the next row into this object and returns false when rows run out.
     */
    public boolean iterateDocumentLRU(DbIteratorContainer iterator,String msDataActivity,errorInfo ec)
    {
        if (!iterator.isInitialized()){
            iterator.setQryString(getQueryText_LRU(false,msDataActivity));
            DbQuery qry = iterator.getStmtIterate(getDbID());
            int i=0;
            qry.setParameter(HRDateTime.zero(),i++);
            qry.open(ec);
        }
        return iterateOnSelf(iterator,ec);
    }

    /**
     * The sum is read into an int before being returned as a long.
     */
    public long getSumDownloadDocumentSize(String msDataActivity,errorInfo ec){
        DbSelect q=DbSelector.get(getDbID()).createSelect();
        q.setSqlString(getQueryText_LRU(true,msDataActivity));
        int i=0;
        q.setParameter(HRDateTime.zero(),i++);
        q.select(ec);
        int ret=0;
        if (ec.isAllOk()){
            ret= q.getValue(0,ret);
        }
        q.close(ec);
        return ret;
    }
    public int getDownloadPendingCount(String msDataActivity,errorInfo ec){
        return getDownloadPendingCount(msDataActivity,null,ec);
    }
    /**
     * Counts pending documents within the current policy range, optionally restricted to listIds.
     */
    public int getDownloadPendingCount(String msDataActivity, List<Integer> listIds, errorInfo ec) {
        DbSelect q=DbSelector.get(getDbID()).createSelect();
        q.setSqlString(getQueryText(0,true,listIds,msDataActivity));
        int i=0;
        int ret=0;
        q.setParameter(DmsConfig.Policy.get().getThresholdDownloadRange().getStartInstant(),i++)
            .setParameter(DmsConfig.Policy.get().getThresholdDownloadRange().getEndInstant(),i++);
        q.select(ec);
        if (ec.isAllOk()){
            ret= q.getValue(0,ret);
        }
        q.close(ec);
        return ret;
    }
    /**
     * The policy's max documents sets the row limit and its range fills the two placeholders. Any
     * error makes the result null instead of a partial list.
     */
    public List<DmsDao> getLastDownloadPendingDocuments(String msDataActivity,DmsConfig.Policy active_policy,errorInfo ec){
        List<DmsDao> ret=new ArrayList<DmsDao>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(getQueryText(active_policy.getMaxDocuments(),true,null,msDataActivity));
        DbQuery q=iterator.getStmtIterate(DmsDao.getDbIDSTATIC());
        int i=0;
        q.setParameter(active_policy.getThresholdDownloadRange().getStartInstant(),i++).setParameter(active_policy.getThresholdDownloadRange().getEndInstant(),i++);
        q.open(ec);
        if (ec.isAllOk()){
            DmsDao doc = new DmsDao();
            do
            {
                doc= (DmsDao) doc.iterateOnNew(iterator,ec);
                if (doc!=null && ec.isAllOk()) {
                    ret.add(doc);
                } else{
                    break;
                }
            } while (true);
            q.close(ec);
        }
        if (!ec.isAllOk()) /*throw it up*/{
            ret=null;
        }
        return ret;
    }
    /**
     * The limit equals the number of ids asked for and no date filter applies, so only the pending
     * rows among listIds appear. Each row is loaded into this object, overwriting its fields, and
     * only its id goes into the array; on error the result is null.
     */
    public JSONArray getWebServiceDownloadList(List<Integer> listIds, String msDataActivity, errorInfo ec) throws JSONException {
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(getQueryText(listIds.size(),false,listIds,msDataActivity));
        DbQuery q=iterator.getStmtIterate(getDbID());
        q.open(ec);
        JSONArray ret=new JSONArray();
        while (iterateOnSelf(iterator,ec) && ec.isAllOk()){
            JSONObjectExt obj = new JSONObjectExt();
            obj.put(JSON_id_DOWNLOAD, this.id);
            ret.put(obj);

        }
        ret= ec.isAllOk()?ret:null;
        return ret;
    }
    /**
     * Marks the row as failed (status 4) with the formatted error text and the current time; it
     * does not persist.
     */
    public void setError(int err,String msg){
        String error_jsonized=StringUtilities.formatError(err,msg);
        download_status=4;
        download_error=error_jsonized;
        download_datetime =HRDateTime.now();
    }

    /**
     * For each entry, reads the id and loads that row; emptyValues first clears fields left over
     * from the previous entry. A found entry has its Base64 payload decoded and saved; otherwise
     * the error code and message are recorded. Each row is then replaced in its own transaction.
     * Processing stops at the first missing row or error.
     */
    public void processWebServiceDownload_HRWS_ERM_GetDmsDocs(JSONArray list,String soapService,errorInfo ec) throws Exception, JSONException {
        for (int i=0;i<list.length() && ec.isAllOk(); i++) {
            JSONObjectExt dJson=JSONObjectExt.getCopy(list.getJSONObject(i));
            this.emptyValues();
            this.setId(dJson.getInt(JSON_id_DOWNLOAD));
            if (this.getByPrimaryKey(ec) && ec.isAllOk()){
                byte[] payload;
                if (dJson.getBoolean(JSON_ok)) {
                    payload = dJson.getBytesBASE64(JSON_encoded_payload);
                    savePayload(new ByteArrayInputStream(payload), dJson.getString(JSON_file_ext), ec);
                } else {
                    setError(dJson.getInt(JSON_error_code), dJson.getString(JSON_error_message));
                }
                if (ec.isAllOk()) {
                    DbSelector.get(getDbID()).beginTransaction(ec);
                    this.doReplace(ec);
                    if (ec.isAllOk()) {
                        DbSelector.get(getDbID()).commit(ec);
                    } else {
                        DbSelector.get(getDbID()).rollBack(ec);
                    }
                } else {
                    break;
                }
            } else{
                break;
            }
        }
    }
    public static void purgeOriginalFiles(errorInfo ec) /*purge orig files older than 10 minutes*/
    {
        try {
            File origFolder = new File(getOriginalFilesPathWithDelimiter());
            if (origFolder.exists() && origFolder.isDirectory())
            {
                File[] files = origFolder.listFiles();
                if (files != null)
                {
                    for (File inFile : files)
                    {
                        if (inFile.isFile())
                        {
                            long lastModifiedMillisSinceEpoch = inFile.lastModified();
                            // Only regular files count; they are compared by last-modified time
                            // against the current time.
                            boolean deleteOriginal = ((HRDateTime.now().toMillisSinceEpoch() - lastModifiedMillisSinceEpoch) > 600000); //10 minutes
                            if (deleteOriginal)
                            {
                                // Each deletion is recorded in ec as info with the path and old
                                // timestamp; a file that fails to delete is skipped without an
                                // error.
                                if (inFile.delete())
                                {
                                    errorItem purgeInfo = new errorItem().setNativeErrorMessage(inFile.getAbsolutePath() + " " + new HRDateTime(lastModifiedMillisSinceEpoch).toString());
                                    ec.addInfo(purgeInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ec.addError(e);
        }
    }
}
