/*
 * Uploads local files and directories to Amazon S3 on a thread of its own, through a private
 * S3FileTransfer built from a source transfer's keys, bucket and transfer settings. The
 * constructor copies the owner's listeners onto that transfer and registers the owner as a
 * transfer listener on its client. run processes whatever has been added to the list from
 * getFiles, in order. Directories become S3 folders; files are uploaded under the key plus suffix,
 * optionally checked against their local MD5, and then moved to the unsuffixed key. Failures set
 * failed and errorMessage, and isFinished reports when run has ended.
 */
package com.elrorio.filetransfer;

import com.amazonaws.services.s3.model.PutObjectResult;
import com.elrorio.crypto.HashAlgorithms;
import com.elrorio.crypto.Hashes;
import com.elrorio.inet.s3.ObjectUpload;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/* 
 * Amazon S3 file upload thread.
 */
class S3UploadThread extends Thread {
    /**
     * Entries to upload, in order; the list starts empty and run reads it by index.
     */
    private List<File> files = null;    
    /**
     * Separate transfer used for folder creation and uploads; only the final move goes through the
     * owner's client.
     */
    private S3FileTransfer transfer = null;
    /**
     * Set in run's finally block, so it turns true after success and failure alike.
     */
    private boolean finished = false;

    /**
     * When true, each uploaded object's ETag must equal the local file's MD5 or the file counts as
     * failed.
     */
    private boolean verify = false; 

    /**
     * Holds only an exception that ended the whole loop; per-file upload failures leave it
     * unchanged.
     */
    private Exception lastException = null;
   
    /**
     * Appended to each object key at upload; when non-empty, the object is afterwards moved to the
     * key without it.
     */
    private String keySuffix = null;

    /**
     * Once set by any failure it is never cleared, even if later files succeed.
     */
    private boolean failed = false;
    /**
     * Message of the most recent failure; each new failure overwrites it.
     */
    private String errorMessage = null;

    final S3FileTransfer owner;

    /**
     * Text constants used by index in run: 1 and 3 are property names, 2 is the bucket/key format,
     * and 4 and 0 open and close the MD5 mismatch message.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { " does not match the object uploaded", "bucket", "%s/%s", "key", "The MD5 of " };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = encoded[i];
        }
        STRINGS = decoded;
    }

    /*
     * Decodes a text constant stored in encoded form.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /*
    * Constructor.
    */
    public S3UploadThread(S3FileTransfer owner, boolean verify, S3FileTransfer sourceTransfer, String keySuffix, File file){
    	super();
    	this.owner = owner;
        this.files = new Vector<File>();
        
        // Builds a separate transfer from the source's access and secret keys rather than reusing
        // the source or owner instance.
        transfer = new S3FileTransfer(S3FileTransfer.accessKey(sourceTransfer), S3FileTransfer.secretKey(sourceTransfer));
        S3FileTransfer.setListeners(transfer, S3FileTransfer.listeners(owner));
        // Only the owner's listeners are kept on the copy; its system listener collection is
        // emptied.
        S3FileTransfer.systemListeners(transfer).clear();
        S3FileTransfer.setBucketName(transfer, S3FileTransfer.bucketName(sourceTransfer));

        // This directory's parent is stripped from every path in run, so it needs a parent
        // directory.
        S3FileTransfer.setLocalDirectory(transfer, file);
        this.verify = verify;
        this.keySuffix = keySuffix;
        S3FileTransfer.setTransferSettings(transfer, S3FileTransfer.transferSettings(sourceTransfer));

        // Progress reported by the copy's client reaches the owner through this registration.
        S3FileTransfer.client(transfer).addTransferListener(owner);
    }

    public List<File> getFiles() {
		return files;
	}

	public boolean isFailed() {
		return failed;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/*
    * Thread main.
    */
    public void run(){
    	boolean dbg = FileTransferEvent.debug;
    	try {                        
            // Each entry's path is made relative to the parent of the local directory: with local
            // directory /data/out and file /data/out/a/b.txt, the parent /data has length 5,
            // giving /out/a/b.txt.
            for (int i = 0; i < files.size(); i++) { 
                            
            	// path of the file relative to the parent of the local directory
            	String remoteDir = files.get(i).getAbsolutePath().substring( transfer.getLocalDir().getParent().length() );      
            	
            	File file = files.get(i);

            	if (dbg) {
    				return;
    			}

            	// create directory, if we can
                if (file.isDirectory()) {                	
                	// Cuts through the first separator; for /out/a that is the leading one,
                	// leaving out/a.
                	String s3dir = remoteDir.substring(remoteDir.indexOf(File.separatorChar) + 1);
                	
                	// Local separators become the S3 path separator, so the folder key is the same
                	// on any platform.
                	s3dir = s3dir.replace(File.separator, S3FileTransfer.pathSeparator);
                	                
                    // do the recursive make directory
                    transfer.makeDirRecursive(s3dir);
                    // Directories are only created as folders, never uploaded as objects, so the
                    // loop moves to the next entry.
                    if (!dbg) {
                    	continue;
                    }
                }

                //  copy the file in the proper location
                Properties p = S3FileTransfer.pathProperties(owner, S3FileTransfer.bucketName(owner),
    								remoteDir, false);

    			// The owner's path properties supply the target bucket and the key prefix for this
    			// entry.
    			String bucketName = p.getProperty(STRINGS[1]);
    			String keyPrefix = p.getProperty(STRINGS[3]);

                ObjectUpload up = new ObjectUpload(bucketName, keyPrefix + keySuffix, file);
                up.setOptions(transfer.getUploadOptions());
                try {
                    PutObjectResult result = up.execute(S3FileTransfer.client(transfer));
                    // after uploading to the s3, perform verification against
                    // local file
                    if (verify || dbg) {
                        // A mismatch throws inside the per-file try, so it is caught below, marks
                        // the file as failed and lets the loop continue.
                        if (!dbg) {
                            // verify if the hashes match
                            if (!result.getETag()
                                    .equals(Hashes
                                            .compute(file, HashAlgorithms
                                                    .md5()))) {
                                throw new FileTransferException(
    									S3FileTransfer.formatMessage(owner, new String[] {
                                        STRINGS[4],
                                        file.getAbsolutePath(), STRINGS[0] }));
                            }
                        }
                    }

                    // The move comes after upload and verification, so the unsuffixed key is
                    // written only once both have passed.
                    if (dbg ? verify : keySuffix.length() > 0) {
                        // move the uploaded object from the suffixed key to its final key
                        S3FileTransfer.client(owner)
                                .moveObject(owner.getBucket(),
                                        keyPrefix + keySuffix,
                                        keyPrefix);
                    }
                } catch (Exception e) {
                    // A failed file does not stop the loop; the remaining entries are still
                    // attempted.
                    failed = true;
                    errorMessage = e.getMessage();
                    // send the event
                    Iterator iterator = S3FileTransfer.listeners(owner).iterator();
            		// Only TransferListener instances get the event. Its remote path is the parent
            		// of bucket/key with backslashes made slashes, so mybucket/out/a/b.txt gives
            		// mybucket/out/a.
            		while (iterator.hasNext()) {
            			FileTransferListener listener = (FileTransferListener) iterator.next();
    					if (dbg || listener instanceof TransferListener) {
    						((TransferListener) listener)
    								.statusChanged(new FileTransferStatusEvent(this,
    										file.getName(), new java.io.File(
    												(String.format(STRINGS[2], bucketName,
                                                		keyPrefix))).getParent().replace("\\", "/"),
    												file.getAbsolutePath(), 1));
    					}
    					if (dbg) {
    						break;
    					}
    				}
            		
                    e.printStackTrace();
                }
             
            }
        } catch (Exception e) {
            // Reached when path handling, folder creation or path properties fail; the remaining
            // entries are then skipped.
            lastException = e;
            failed = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        } finally {
            finished = true;
        }
    }

    /**
     * Reports the flag set at the end of run, whether or not any entry failed.
     */
    static boolean isFinished(S3UploadThread thread) {
        return thread.finished;
    }
}
