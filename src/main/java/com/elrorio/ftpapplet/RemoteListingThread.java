/*
 * Runs a background job that reads the current remote directory listing and spreads the selected
 * files over FileTransferWorker2 threads. listAndTransfer reconnects through AppContext if needed,
 * divides the selection, starts every worker and polls until each is idle. It then restores a
 * remembered directory, updates the history and calls onListingDone. Offset, overwrite and the
 * directory to restore must be set before start() for the workers to see them.
 */
package com.elrorio.ftpapplet;

import java.util.Enumeration;
import java.util.Vector;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;

public class RemoteListingThread extends Thread
{
    private FileTransfer client;
    private AppContext controller;
    private Vector selection;

    private long offset = 0;
    private String directory = "";
    
    private boolean running = false;
    private boolean overwrite = false;

    public RemoteListingThread( FileTransfer client, AppContext controller, Vector selection )
    {
        super();
        this.client 	= client;
        this.controller = controller;
        this.selection	= selection;
    }

    public void run()
    {
        listAndTransfer();
    }

    protected void listAndTransfer()
    {
        running = true;

        try
        {
            FileTransfer listingClient = controller.getClient();
            
            if ( !listingClient.isConnected() )
            {
                controller.reconnect();
                client = controller.getClient();
            }

            // The listing always comes from the client field, which is replaced by the
            // controller's client only after a reconnect.
            listingClient = client;

            Enumeration files = listingClient.getDirListing();
            
            Vector fileNames = new Vector();

            // A null enumeration leaves the name list empty instead of failing.
            if ( files != null )
            {
                while ( files.hasMoreElements() )
                {
                    fileNames.add( files.nextElement() );
                }
            }

            int numFiles = selection.size();

            int threadCount = controller.getThreadCount();

            //
            // Split them into equal pieces for each thread.
            //
            Vector threads = new Vector();

            for ( int i = 0; i < threadCount; i++ )
            {
                threads.add( new Vector() );
            }

            // Files are dealt round-robin: with 5 selected files and 2 threads, bucket 0 gets
            // files 0, 2 and 4, and bucket 1 gets files 1 and 3. The thread count must be at least
            // 1 when files are selected; otherwise get(0) throws and the catch below reports it.
            int k = 0;

            for ( int i = 0; i < numFiles; i++ )
            {
                if ( k >= threads.size() )
                {
                    k = 0;
                }

                Vector filesForThread = (Vector)threads.get( k );

                filesForThread.add( selection.get( i ) );
                threads.setElementAt( filesForThread, k++ );
            }

            FileTransferWorker2      ftw = null;
            Vector              workers = new Vector();

            for ( int i = 0; i < threads.size(); i++ )
            {
                Vector filesForThread = (Vector)threads.get( i );

                // Empty buckets get no worker, so 2 files with 4 threads start only 2 workers.
                // Each worker still receives the full listing.
                if ( filesForThread.size() == 0 )
                {
                    continue;
                }

                ftw = new FileTransferWorker2( filesForThread, fileNames, controller, overwrite );
                ftw.setOffset( offset );
                workers.add( ftw );
            }

            for ( int i = 0; i < workers.size(); i++ )
            {
                ftw = (FileTransferWorker2)workers.get( i );
                ftw.start();
            }

            //
            // Wait for transfer threads to finish before continuing..
            //
            for ( int i = 0; i < workers.size(); i++ )
            {
                ftw = (FileTransferWorker2)workers.get( i );

                // Decrementing i re-checks the same worker after each one-second sleep, so the
                // loop ends only after every worker, in order, reports not busy. An interrupted
                // sleep skips that re-check and moves on to the next worker.
                if ( ftw.isBusy() )
                {
                    try
                    {
                        Thread.sleep( 1000 );
                        i--;
                    }
                    catch ( Exception e )
                    {
                    }
                }
            }

            if ( !directory.equals( "" ) )
            {
                client.setDir( directory );
            }

            if ( controller.getHistory() != null )
            {
                controller.getHistory().remove( controller.getPathField().getText().trim() );
            }

            controller.onListingDone();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            controller.showErrorLater( AppContext.messageOf( e ) );
        }
        finally
        {
            running = false;
        }
    }

    public void setOffset( long value )
    {
        offset = value;
    }

    /**
     * Switches the client's directory at once and remembers value2, which listAndTransfer restores
     * after the workers finish. If setDir throws, nothing is remembered.
     */
    public void changeDirectory( String value1, String value2 ) throws FileTransferException
    {
        client.setDir( value1 );
        directory = value2;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setOverwrite( boolean value )
    {
        overwrite = value;
    }
}
