/*
 * Runs one HTTP request on an AsyncTask background thread and reports its outcome to a delegate on
 * the UI thread. doInBackground sends POST to doPost and GET, PUT and DELETE to doGet. Each
 * response-reading loop hands chunks to publishProgress, and onProgressUpdate forwards them to
 * onRequestDataArrived. doPost writes string fields and an optional file as multipart form data,
 * reporting upload progress straight from the worker thread. onPostExecute turns the Boolean
 * result into status 0 or 1 for onComplete, and onCancelled stops the UI-thread callbacks by
 * setting requestCanceled and dropping the delegate.
 */
package com.evrinex.ak;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

// Runs a single request in the background and streams the received data to the delegate in chunks
class RequestExecutor extends AsyncTask<Connection.Request, byte[], Boolean>
{
    /**
     * dataUploaded is called on the background thread during doPost's file upload, while
     * onComplete and onRequestDataArrived are called on the UI thread through onPostExecute and
     * onProgressUpdate.
     */
    public interface RequestExecutorDelegate
    {
        void dataUploaded(int uploaded, int total);
        void onComplete(int status);
        void onRequestDataArrived(byte [] dataIn);
    }

    /**
     * Set to null after completion or cancellation, so the UI-thread callbacks cannot reach it
     * afterwards.
     */
    RequestExecutorDelegate m_delegate;
    /**
     * Set once onCancelled has run, for the callbacks; the read and write loops check isCancelled(),
     * so a cancel stops the transfer at the next chunk.
     */
    boolean                 requestCanceled = false;
        
    /**
     * Sends the request with its method and no body, then streams the response to the delegate in
     * chunks of at most 2048 bytes, appending them to m_fileToDownload when one is set. Returns
     * true only when the body was read to end of stream with no cancellation or exception.
     */
    private Boolean doGet(Connection.Request request)
    {
        URL url;
        HttpURLConnection urlConnection = null;
        Boolean success = false;
        
        try
        {
            /* forming th java.net.URL object */
            url = new URL(request.m_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            
            //headers
            for (Map.Entry<String, String> elem : request.m_headers.entrySet())
                urlConnection.setRequestProperty(elem.getKey(), elem.getValue());
            
            urlConnection.setRequestMethod(request.m_method);
            
            urlConnection.connect();
            
            // Covers codes 300 to 303. HttpURLConnection does not follow a redirect that changes
            // protocol, for example http to https, so in that case a new connection to the
            // Location URL is opened by hand.
            if(urlConnection.getResponseCode() >= HttpURLConnection.HTTP_MULT_CHOICE &&
               urlConnection.getResponseCode() <= HttpURLConnection.HTTP_SEE_OTHER) 
            {
                URL redirectedUrl = new URL(urlConnection.getHeaderField("Location"));
                if(!url.getProtocol().equalsIgnoreCase(redirectedUrl.getProtocol())) {
                    urlConnection.disconnect();
                    urlConnection = (HttpURLConnection) redirectedUrl.openConnection();
                    urlConnection.connect();
                 }
             }

            
            try 
            {
                //# Read the data from the server
                InputStream     inputstream = urlConnection.getInputStream();    
                
                // Stays null when no download path is set or the file cannot be opened; the
                // download then goes on, with the data passed only to the delegate.
                FileOutputStream fileOp = null;    
                if(!TextUtils.isEmpty(request.m_fileToDownload))
                {   
                    try 
                    {
                        File    downloadFile = new File(request.m_fileToDownload);
                        
                        if (!downloadFile.exists())
                            downloadFile.createNewFile();        
                        
                        // Opened in append mode, so the bytes are added after any existing
                        // contents of the file instead of replacing them.
                        fileOp = new FileOutputStream(downloadFile, true);
                    }
                    catch(Exception ex) 
                    { 
                        fileOp = null; 
                    }
                }
                
                // bufferSize 2k
                byte data[] = new byte[2048];
                
                while ( (!isCancelled()))
                {      
                    // read returns the count it actually filled, which may be below 2048, so only
                    // that many bytes are copied. A fresh array is needed because data is
                    // overwritten by the next read while the chunk is still queued for the UI
                    // thread.
                    int byteRead = inputstream.read(data);
                    if(byteRead == -1)
                        break;
                    
                    // copy data
                    byte [] chunk = new byte[byteRead];      
                    System.arraycopy(data, 0, chunk, 0, byteRead);
                    
                    publishProgress(chunk);
                    
                    if(!TextUtils.isEmpty(request.m_fileToDownload) && fileOp != null)
                    {
                        //  Write data to a file
                        fileOp.write(chunk);
                        fileOp.flush();
                    }
                }
                
                // A cancel also ends the loop, so it is checked again here; a cancelled download
                // returns false even if the stream had been read to its end.
                if(isCancelled()) 
                    return false;
                
                if(!TextUtils.isEmpty(request.m_fileToDownload) && fileOp != null)
                    fileOp.close();
                
                success = true;        
            } catch (MalformedURLException e) 
            {  
                e.printStackTrace();
            } catch (IOException e) {                
                e.printStackTrace();
            } catch (Exception e) { 
                e.printStackTrace(); 
            }        
            
            return success;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            // Runs for the inner return and for every exception, so the connection is released on
            // each exit path.
            if (urlConnection != null)
                urlConnection.disconnect();
        }    
        
        return success;
    }

    /**
     * Sends a multipart/form-data body with one part per m_postData entry and an optional file
     * part, then reads the response line by line and passes each line to the delegate. Returns
     * true only if the whole response was read with no cancellation or exception.
     */
    private Boolean doPost(Connection.Request request)
    {
        HttpURLConnection connection = null;
        Boolean success = false;
        
        
        DataOutputStream outputstream = null;
        try 
        {  
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            
            
              
            final URL url = new URL(request.m_url);
            connection = (HttpURLConnection) url.openConnection();
            // Allow Inputs & Outputs
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
    
            //# Enable POST method
            connection.setRequestMethod(request.m_method);
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared here must match the delimiter lines written below: two hyphens
            // plus the boundary before each part, and two more hyphens after it to close the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            //headers
            for (Map.Entry<String, String> elem : request.m_headers.entrySet())
                connection.setRequestProperty(elem.getKey(), elem.getValue());
    
            
            // Getting the output stream connects and sends the headers, so every
            // setRequestProperty call has to come before this line.
            outputstream = new DataOutputStream(connection.getOutputStream());
    
            for (Map.Entry<String, String> elem : request.m_postData.entrySet()) 
            {
                String key = elem.getKey();
                String value = elem.getValue();
                
                // Each field part is a delimiter line, a Content-Disposition header, a blank line,
                // then the value followed by CRLF.
                outputstream.writeBytes(twoHyphens + boundary + lineEnd);           
                outputstream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd + lineEnd);
                // Values are sent as UTF-8, so non-ASCII text arrives as typed.
                outputstream.write((value + lineEnd).getBytes("UTF-8"));    
            }
    
            FileInputStream fileInputStream = null;
            String fileName = request.m_filePath;
            
            if(fileName != null && !fileName.isEmpty())
            {
                //# write the first part of multipart-message
                outputstream.writeBytes(twoHyphens + boundary + lineEnd);
                // The full path in m_filePath is sent as the filename, not just its last
                // component.
                outputstream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineEnd);
                
                outputstream.writeBytes(lineEnd); 
    
                //# Upload file
                File file = new File(fileName);    
    
                fileInputStream = new FileInputStream(file);
                int bytesAvailable_file = fileInputStream.available();
    
                int maxBufferSize = 1024;
                // Chunks are at most 1024 bytes and sized from available(). For example, a
                // 2500-byte file is read as 1024, 1024 and 452 bytes; then available() is 0, the
                // read of length 0 returns 0 and the loop stops.
                int bufferSize = Math.min(bytesAvailable_file, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead_file = fileInputStream.read(buffer, 0, bufferSize);
                
                int totalBytes = 0;
                int size = (int) file.length();
                
                while (bytesRead_file > 0 && (!isCancelled()))
                {
                    // In the 2500-byte example, dataUploaded receives 1024/2500, 2048/2500 and
                    // then 2500/2500.
                    totalBytes += bufferSize;
                    
                    // update the delegate
                    m_delegate.dataUploaded(totalBytes, size);
                                        
                    //# write the bytes read from inputstream
                    outputstream.write(buffer, 0, bufferSize);
                    
                    bytesAvailable_file = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable_file, maxBufferSize);
                    bytesRead_file = fileInputStream.read(buffer, 0, bufferSize);    
                }    
            }
            
            // A cancel during the upload returns false before the closing boundary is written; the
            // finally block still flushes, closes and disconnects.
            if(isCancelled())
                return false;
            
            outputstream.writeBytes(lineEnd);    
            // The boundary with two trailing hyphens marks the end of the multipart body.
            outputstream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
    
            //# Response from the server
            InputStream streamIn = new BufferedInputStream(connection.getInputStream());           
            
            try 
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(streamIn));
                StringBuilder sb      = new StringBuilder();
                
                String line;
                while ((!isCancelled()) && (line = reader.readLine()) != null) 
                {
                    // readLine strips line terminators, so the delegate receives each line's text
                    // without them.
                    publishProgress(line.getBytes());
                    sb.append(line);
                }
                reader.close();
                
                if(isCancelled()) 
                    return false;
            } finally 
            {
                streamIn.close();   
            }
            
            if (fileInputStream != null)
                fileInputStream.close();
            
            success = true;
    
            return success;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            //# Close all the streams and connections
            if ( outputstream != null) 
            {
                try 
                {
                    outputstream.flush();
                    outputstream.close();        
                } 
                catch (Exception e) { e.printStackTrace(); }
            }
            if (connection != null)
                connection.disconnect();  
        }
        
        return success;
    }
    
    /**
     * The delegate must not be null; the assert checks this only when assertions are enabled.
     */
    public RequestExecutor(RequestExecutorDelegate delegate)
    {
        assert(delegate != null);
        this.m_delegate = delegate;
    }
    
    @Override
    protected Boolean doInBackground(Connection.Request... params)
    {
        // Only the first request is run; any further arguments to execute are ignored.
        Connection.Request request = params[0];
        
        boolean result = false;
        // Method names match without regard to case. PUT and DELETE take the doGet path, which
        // sends the method but no body. Any other method leaves result false.
        if(request.m_method.equalsIgnoreCase("POST"))
            result = doPost(request);
        else if(request.m_method.equalsIgnoreCase("GET"))
            result = doGet(request);
        else if(request.m_method.equalsIgnoreCase("PUT"))
            result = doGet(request);
        else if(request.m_method.equalsIgnoreCase("DELETE"))
            result = doGet(request);
        else
            assert(false);
        
        return result;
    }
    
    @Override
    protected void onCancelled ()
    {
        // AsyncTask calls this on the UI thread in place of onPostExecute after a cancel, so
        // onComplete is never reported for a cancelled request.
        super.onCancelled();
        
        // Set on the UI thread, where the callbacks that read it run.
        requestCanceled = true;
        this.m_delegate = null;
    }
    
    @Override
    protected void onPostExecute(Boolean result) 
    {
        // result is false for exceptions, for an error status that makes getInputStream throw, and
        // for a cancel seen inside the worker loops.
        if(!requestCanceled)
        {
            // 0: success, 1: failure
            if(result)
                m_delegate.onComplete(0);
            else
                m_delegate.onComplete(1);
        }
        
        this.m_delegate = null;
    }
    
    @Override
    protected void onProgressUpdate(byte[]... progress) 
    {
        // Only the first array is read, since every publishProgress call here passes a single
        // chunk.
        byte[] data = progress[0];
        if(!requestCanceled)
            this.m_delegate.onRequestDataArrived(data);
    }        
}
