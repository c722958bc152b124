/*
 * Moves a process step's files between this node and others in three ways: it posts each local
 * file as a "payload" group on a message, split into 5 MB pieces when larger; it copies files over
 * FTP; or it sends them to and fetches them from an HTTP servlet. The upload methods return remote
 * names or URLs. The matching download methods later get these as IOObject values and derive a
 * local name by dropping everything up to the first '_'. They place that name in the job directory
 * from getFilePath, checked by resolveInDirectory, and swap the values for the local paths. The
 * static serviceName is rewritten by every sendFile call and shared by all callers.
 */
package com.lorlevik.dpinfra.util;

import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.Message;
import com.lorlevik.dpinfra.jms.MessageHelper;
import com.lorlevik.dpinfra.mapping.IOObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DPUploadDownloadFile {

	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
	private static final String CONNECTION_HEADER = "Connection";

	private static Logger logger=Logger.getLogger(DPUploadDownloadFile.class);
	/**
	 * Set on every sendFile call to the adapter's name. postFileGroup takes the post target from
	 * its own services, so concurrent callers with different adapters keep their own.
	 */
	public static String serviceName;

	/**
	 * Posts one message per file, or per chunk, for every existing non-null path in inputObject;
	 * missing files and nulls are skipped without error. A file over 5242880 bytes is split by
	 * chunkFile. Each piece is posted with filestatus "inprogress", except the last, which gets
	 * "end". Smaller files are posted whole with "end". Example: a 12,000,000-byte file, if each
	 * read fills the buffer, gives pieces of 5242880, 5242880 and 1514240 bytes, posted as
	 * inprogress, inprogress, end.
	 */
	public static void sendFile(IOObject inputObject, Message m,DPCoreServices coreServices,String publisherId)throws DPException, IEException{
		int totalChunk=0;
		Vector<String> inputValues;
		String orgvalue=null;
		String fileChunkdirectory = null;
		String filestatus= "end";

		serviceName=coreServices.getAdapterInstanceName();
		inputValues=inputObject.getValues();
		Object obj=inputObject.getOrgValues();
		int filecount=inputValues.size();
		for (int i = 0; i < filecount; i++) {

			orgvalue=inputValues.get(i);
			if(orgvalue!=null){
				String filePath=orgvalue;
				File file=new File(filePath);

				if(file.exists()){
					if(file.length()>5242880L){
						String taskFileName=file.getName();

						// The chunk directory is derived once, from the first large file, and
						// reused for any later large file in the same call.
						if(null == fileChunkdirectory){
							String stepInstanceId=m.getStepInstanceIdentifier();
							int index=stepInstanceId.indexOf('@');
							if(index<0)
								index = stepInstanceId.indexOf(':');//Handling for the JMS Messaging 
							String jobid=stepInstanceId.substring(index, stepInstanceId.length());
							// The path must contain "temp": otherwise indexOf gives -1 and
							// substring throws StringIndexOutOfBoundsException. The result is
							// <text before "temp">/temp/distproc/<job id passed through
							// DPCommon.replaceSpCharacter>.
							String tempDirPath=filePath.substring(0,filePath.indexOf("temp")); 
							if(logger.isDebugEnabled()){
								logger.debug("File path from IOObject "+tempDirPath);
							}
							fileChunkdirectory = tempDirPath+File.separator+ "temp" + File.separator+ "distproc" 
								+ File.separator + DPCommon.replaceSpCharacter(m.getJobId())  ;
							if(logger.isDebugEnabled()){
								logger.debug("Directory to access file "+fileChunkdirectory);
							}
						}

						totalChunk=chunkFile(m,file, fileChunkdirectory, taskFileName);

						// Chunk files are named taskFileName + j, matching the splitCount suffix
						// written by chunkFile, so the names must stay in step.
						for (int j=0;j<totalChunk;j++) {
							if(j==totalChunk-1){
								filestatus= "end";
								if(null!=obj){
									if(obj instanceof List){
										((List) obj).get(0).toString();
									}else{
										obj.toString();
									}
								}
							}else{
								filestatus= "inprogress";
							}
							HashMap<String,String> tempGrpMap=new HashMap<String,String>();
							tempGrpMap.put("FILE", fileChunkdirectory+File.separator+taskFileName+j);
							tempGrpMap.put("filestatus", filestatus);
							postFileGroup(m,tempGrpMap,coreServices,publisherId);
						}
					}else{
						HashMap<String,String> tempGrpMap=new HashMap<String,String>();
						tempGrpMap.put("FILE", filePath);
						tempGrpMap.put("filestatus", filestatus);
						postFileGroup(m,tempGrpMap,coreServices,publisherId);
					}
				}
			}
		}
	}

	/**
	 * Strips everything up to the first ':' (or '@' if there is none) from the identifier. Each
	 * existing file is stored as that id + "_" + its name, and these names are returned.
	 */
	public static Vector uploadFileOnFTP(String eventIdentifier,IOObject outputObject,String ftpServerAddress,String ftpUser,String ftpPassword) throws DPException{
		// Example: "step:42" and "step@42" both become "42". An identifier with neither character
		// gives index -1, so substring(0) keeps it whole.
		int index=eventIdentifier.indexOf(":");
		if(index<0)
			index = eventIdentifier.indexOf("@");//Handling for JMS Messaging		
		eventIdentifier=eventIdentifier.substring(index+1, eventIdentifier.length());

		Vector<String> outputValues=outputObject.getValues();
		Vector<String> urlValues = new Vector<String>(1);
		int fileCount = outputValues.size();
		String inputFileFullPath=null;
		for (int i = 0; i < fileCount; i++) {
			inputFileFullPath=outputValues.get(i);

			if(inputFileFullPath!=null){
				File file=new File(inputFileFullPath);
				if(file.exists()){
					String outputFileName=file.getName();
					// Each file is named "<id>_<name>", the form downloadFileFromFTP takes apart.
					String remoteName=eventIdentifier+"_"+outputFileName;
					urlValues.add(remoteName);

					// A file that does not exist is skipped, as it is from the returned names.
					uploadFileOnFTP(ftpServerAddress,ftpUser,ftpPassword,remoteName,new File(inputFileFullPath));
				}
			}
		}
		return urlValues;
	}
	/**
	 * Copies one local file to <server>/distproc/<outputFile> through the FTP URL handler in
	 * java.net. Credentials go into the URL only when both user and password are non-null;
	 * otherwise access is anonymous. A null server, name or file is only printed, not raised.
	 */
	private static void uploadFileOnFTP(String ftpServerAddress, String ftpUser, String ftpPassword,String outputFile, File file)throws DPException {
		if( (ftpServerAddress != null) && (outputFile != null) && (file != null) ){
			StringBuffer sb = new StringBuffer( "ftp://" );
			// check for authentication else assume its anonymous access.
			if( ftpUser != null && ftpPassword != null ){
				sb.append( ftpUser );
				sb.append( ':' );
				sb.append( ftpPassword );
				sb.append( '@' );
			}

			sb.append( ftpServerAddress );
			sb.append( '/' );
			sb.append( "distproc" );
			sb.append( '/' );
			sb.append( outputFile);
			// ";type=i" in an FTP URL asks for binary transfer, so bytes pass unchanged.
			sb.append( ";type=i" );
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			int b = -1;
			try {
				URL url = new URL( sb.toString() );
				URLConnection urlc = url.openConnection();
				bos = new BufferedOutputStream( urlc.getOutputStream() );
				bis = new BufferedInputStream( new FileInputStream( file ) );

				while( (b = bis.read()) != -1 ){
					bos.write( b );
				}
			}catch( MalformedURLException e ){
				e.printStackTrace();
				throw new DPException( e );
			}catch( IOException e ){
				e.printStackTrace();
				throw new DPException( e );
			}finally{
				if( bis != null ){
					try{
						bis.close();
					}catch( IOException e ){
						e.printStackTrace();
						throw new DPException( e );
					}
				}
				if( bos != null ){
					try{
						// Closing bos flushes the last buffered bytes to the server, so the upload
						// is only complete once this succeeds.
						bos.close();
					}catch( IOException e ){
						e.printStackTrace();
						throw new DPException( e );
					}
				}
			}
		}else{
			System.out.println("Input not available.");
		}

	}

	/**
	 * For every entry whose type's text contains "File", downloads each FTP name and replaces the
	 * value with the local path. Example: "42_report.pdf" is fetched as distproc/42_report.pdf and
	 * saved as <job dir>/report.pdf. A name with no '_' is kept whole, since indexOf gives -1. The
	 * values are set only after all of an entry's files are downloaded, so a failure leaves that
	 * entry's original names in place.
	 */
	public static void downloadFileFromFTP(ProcessStepInstance pstepInstance,DPCoreServices coreServices, Map inputObjectMap,
			String ftpServerAddress,String ftpUser,String ftpPassword) throws DPException {

		IOObject inputObject=null;
		Vector<String> inputValues;

		Iterator itr=inputObjectMap.keySet().iterator();
		while (itr.hasNext()) {
			Object argumentName=itr.next();
			inputObject=(IOObject) inputObjectMap.get(argumentName);
			if (inputObject.getType().toString().contains("File")) {
				inputValues=inputObject.getValues();
				Vector inputValuesLst = new Vector(1);
				int filecount=inputValues.size();
				for (int i = 0; i < filecount; i++) {
					String fileName=inputValues.get(i);
					String filepathtosave=getFilePath(pstepInstance, coreServices);
					String outputFileName=fileName.substring(fileName.indexOf("_")+1,fileName.length());
					// A name such as "../x" that would leave the job directory raises DPException
					// before anything is written.
					filepathtosave=resolveInDirectory(filepathtosave, outputFileName);
					inputValuesLst.add(filepathtosave);//Actual file path to pass to the adapter.
					downloadFileFromFTP(ftpServerAddress,ftpUser,ftpPassword,fileName,new File(filepathtosave));
				}
				inputObject.setValues(inputValuesLst);
			}
		}
	}

	/**
	 * Fetches <server>/distproc/<inputFile> in binary mode and writes it to file, replacing any
	 * existing content. Credentials and null handling match the upload method.
	 */
	public static void downloadFileFromFTP(String ftpServerAddress, String ftpUser, String ftpPassword,String inputFile, File file)throws DPException{
		if((ftpServerAddress != null) && (inputFile != null) && (file != null) )
		{
			StringBuffer sb=new StringBuffer( "ftp://" );

			// check for authentication else assume its anonymous access.
			if( ftpUser != null && ftpPassword != null )
			{
				sb.append( ftpUser );
				sb.append( ':' );
				sb.append( ftpPassword );
				sb.append( '@' );
			}

			sb.append( ftpServerAddress );
			sb.append( '/' );
			sb.append( "distproc" );
			sb.append( '/' );
			sb.append( inputFile );
			sb.append( ";type=i" );
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			int b = -1;
			try
			{
				URL url=new URL( sb.toString() );
				URLConnection urlc=url.openConnection();
				bis=new BufferedInputStream(urlc.getInputStream());
				// The local file is opened only after the remote stream, so a failed connection
				// leaves no empty file behind.
				bos=new BufferedOutputStream(new FileOutputStream( file ));

				while( (b = bis.read()) != -1 )
				{
					bos.write( b );
				}
			}catch( MalformedURLException e ){
				e.printStackTrace();
				throw new DPException( e );
			}catch( IOException e ){
				e.printStackTrace();
				throw new DPException( e );
			}finally{
				if( bis != null )
				{
					try{
						bis.close();
					}catch( IOException e ){
						e.printStackTrace();
						throw new DPException( e );
					}
				}
				if( bos != null )
				{
					try{
						bos.close();
					}catch( IOException e ){
						e.printStackTrace();
						throw new DPException( e );
					}
				}
			}
		}else{
			System.out.println("Input not available");
		}
	}

	/**
	 * Splits file into 5 MB pieces named taskFileName0, taskFileName1, ... and returns how many
	 * were written. A read or write error raises a DPException.
	 */
	private static int chunkFile(Message m,File file,String fileChunkdirectory,String taskFileName ) throws DPException{
		int value,splitCount = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		// Each read fills at most one 5242880-byte chunk. For a non-empty buffer, read returns at
		// least one byte or -1, so every chunk written holds data.
		byte[] buffer = new byte[5242880];

		try{
			fis = new FileInputStream(file);
			File tempDir = new File(fileChunkdirectory);		
			// A failed mkdirs is only printed; the first FileOutputStream then throws
			// FileNotFoundException, which surfaces as DPException.
			if(!tempDir.exists()){
				boolean isDirectoryCreated = tempDir.mkdirs();
				if(!isDirectoryCreated){
					System.out.println("The file or directory is not created for unknown reasons"+
							tempDir.getAbsolutePath());
				}
			}
			while((value=fis.read(buffer)) >= 0)
			{

				// Post-increment names the chunk with the current index, so after the loop
				// splitCount equals the chunk count. Example: three reads write name0, name1 and
				// name2, and 3 is returned.
				fos = new FileOutputStream(new File(fileChunkdirectory+ File.separator + taskFileName + splitCount++));
				fos.write(buffer, 0, value);
				fos.close();
			}
		}catch(Exception e){
			throw new DPException(e);
		}finally{
			try{
				if(null != fis)
					fis.close();
				if(null != fos)	{
					fos.close();
				}
			}catch(Exception e){
				throw new DPException(e);
			}		
		}
		return splitCount;
	}


	/**
	 * Builds the "payload" file group, attaches the username and posts the message to
	 * DPTaskProcessor under the adapter's name. A failure to set the username is printed and
	 * does not stop the post.
	 */
	private static void postFileGroup(Message m,HashMap tempGrpMap,DPCoreServices coreServices,String publisherId) throws IEException, DPException{
		Group fileGroup=MessageHelper.writeFileGroup(m.getStepInstanceIdentifier(),m.getHeaderAttributes(),m.getRepositoryName(),tempGrpMap,"payload",publisherId);
		try {
			m.setStringProperty("username", coreServices.getUsername());
		} catch (DPException e) {
			e.printStackTrace();
		}
		// In sendFile the same Message m is reused for every post, and each call replaces its task
		// input group before posting.
		m.setTaskInputGrp(fileGroup);
		m.post("com.lorlevik.dpinfra.util.DPTaskProcessor",coreServices.getAdapterInstanceName(),publisherId);
	}

	/**
	 * Returns the URLs where existing files are expected to be served, and POSTs each existing file
	 * to the upload servlet. The identifier is normalised but is not used for the file names.
	 */
	public static Vector uploadUsingHTTP(String eventIdentifier,IOObject outputObject, String dpWebAppURL,String dpServletURL) throws DPException{
		String outputFileName = null;
		String outputFileFullPath= null;
		Vector<String> uploadedFilePathLst = null;
		eventIdentifier=getId(eventIdentifier);

		Vector<String> outputValues=outputObject.getValues();
		uploadedFilePathLst = new Vector<String>(1);
		int fileCount = outputValues.size();

		for (int i = 0; i < fileCount; i++) {
			outputFileFullPath=outputValues.get(i);
			// Unlike the FTP upload, a null value is not skipped: new File(null) throws
			// NullPointerException.
			File file=new File(outputFileFullPath);
			if(file.exists()){
				outputFileName = file.getName();
				if(null!=dpWebAppURL){
					// The entry holds only the bare file name, so two outputs with the same name
					// give the same URL.
					uploadedFilePathLst.add(dpWebAppURL+"/"+outputFileName);
				}else{
					uploadedFilePathLst.add("http://localhost:8080/distproc/"+"/"+"filevault" +"/"+outputFileName );
				}
				uploadUsingHTTP(dpServletURL, outputFileFullPath);
			}
		}
		return uploadedFilePathLst;
	}

	/**
	 * Sends one file as the raw body of a POST, with its name in Content-Disposition and in a
	 * "filename" header. A null servlet URL falls back to a fixed local default. A non-HTTP(S) URL
	 * raises IllegalArgumentException, which is unchecked, not DPException.
	 */
	private static void uploadUsingHTTP(String dpServletURL,String filePath) throws DPException{
		URL textServlet=null;
		HttpURLConnection hc=null;
		int len=0;

		if(null==dpServletURL)
			dpServletURL = "http://localhost" + ":" + "8080" +"/"+ "distproc"+"/"+"servlet/DPUploadFile";

		try{
			textServlet=new URL(dpServletURL);
		}catch(MalformedURLException e){
			throw new DPException(e);
		}
		// Connect to Server using appropriate protocol.
		String protocol = textServlet.getProtocol();
		if(!"http".equals(protocol) && !"https".equals(protocol)){
			throw new IllegalArgumentException("Unsupported protocol " + protocol + ".");
		}

		try{
			hc=(HttpURLConnection)textServlet.openConnection();
		}catch (IOException e){
			throw new DPException(e);
		}

		try{
			hc.setRequestMethod("POST");
		}catch(ProtocolException e){
			e.printStackTrace();
		}
		hc.setDoOutput( true );
		hc.setDoInput( true );
		// "close" asks the server to end the connection after this request; disconnect in finally
		// releases it.
		hc.setRequestProperty( CONNECTION_HEADER, "close"); 

		try{

			hc.setRequestProperty( CONTENT_TYPE_HEADER, "application/octet-stream" ); // Use this for binary files
			// Extract the file name and build Content-Disposition
			File cFile = new File( filePath );
			String disposition = new StringBuffer( "attachment" ).append( "; filename=\"" ).append( cFile.getName() ).append( "\"" ).toString();
			hc.setRequestProperty( CONTENT_DISPOSITION_HEADER, disposition );
			hc.setRequestProperty( "filename", cFile.getName() );
			hc.setRequestProperty( "Content-Length", cFile.length() + "" );
			InputStream in = new FileInputStream( cFile );
			try {
				OutputStream out = hc.getOutputStream();

				// Send binary postdata in chunks
				byte[] buf = new byte[4048];
				while( ( len = in.read( buf ) ) != -1 ){
					out.write( buf, 0, len );
				}
				out.close();
			} finally {
				// Cleanup
				in.close();
			}
			// Complete the request
			hc.getInputStream();
		}catch(FileNotFoundException ex){
			throw new DPException(ex);
		}catch(IOException e){
			throw new DPException(e);
		}finally{
			if( hc != null )
				hc.disconnect();
		}
	}

	/**
	 * For every entry whose type's text contains "File", downloads each URL and replaces the value
	 * with a local path in the job directory. The path is computed once. The local name is the
	 * last segment after '/', with everything up to its first '_' dropped. Example:
	 * "…/42_data.csv" saves as data.csv, and "…/data_v2.csv" as v2.csv.
	 */
	public static void downloadUsingHTTP(ProcessStepInstance pstepInstance, Map inputObjectMap,DPCoreServices coreServices,String dpServletURL) throws DPException{
		IOObject inputObject=null;
		Vector<String> inputValues=null;

		Iterator itr=inputObjectMap.keySet().iterator();
		String eventIdentifier=pstepInstance.getId();
		eventIdentifier=getId(eventIdentifier);
		String filePath=getFilePath(pstepInstance, coreServices);
		while (itr.hasNext()) {
			Object argumentName=itr.next();
			inputObject=(IOObject) inputObjectMap.get(argumentName);
			if (inputObject.getType().toString().contains("File")) {
				inputValues=inputObject.getValues();
				Vector inputValuesLst = new Vector(1);
				int filecount=inputValues.size();
				for (int i = 0; i < filecount; i++) {
					String downloadFile=inputValues.get(i);
					String downloadFileName=downloadFile.substring(downloadFile.lastIndexOf("/")+1,downloadFile.length());
					String outputFileName=downloadFileName.substring(downloadFileName.indexOf('_')+1,downloadFileName.length());
					outputFileName=resolveInDirectory(filePath, outputFileName);
					inputValuesLst.add(outputFileName);
					downloadUsingHTTP(pstepInstance,coreServices,downloadFile,outputFileName);
				}
				inputObject.setValues(inputValuesLst);
			}
		}
	}


	/**
	 * Downloads one URL to filepathtosave, replacing any existing file. A null URL becomes a fixed
	 * local default ending in the last segment of filepathtosave. An error status makes
	 * getInputStream throw, which is raised as DPException before the local file is created.
	 */
	public static void downloadUsingHTTP(ProcessStepInstance pstepInstance,DPCoreServices coreServices,String downloadFile,String filepathtosave)throws DPException{
		if(null==downloadFile)
			downloadFile =  "http://localhost" + ":" + "8080" + "/"+"distproc" + "/"+"filevault" + "/"+filepathtosave.substring(filepathtosave.lastIndexOf(File.separator) + 1, filepathtosave.length());
		URL textServlet=null;
		HttpURLConnection hc=null;
		InputStream in=null;
		int len=0;
		try{
			textServlet=new URL(downloadFile);
		}catch(MalformedURLException e){
			throw new DPException(e);
		}

		// Connect to Server using appropriate protocol.	          
		String protocol = textServlet.getProtocol();
		if(!"http".equals(protocol) && !"https".equals(protocol)){
			throw new IllegalArgumentException("Unsupported protocol " + protocol + ".");
		}
		try	{
			hc=(HttpURLConnection)textServlet.openConnection();
		}catch (IOException e){
			throw new DPException(e);
		}
		try{
			// Read bytes from servlet.
			in=hc.getInputStream();
		}catch (IOException e){
			throw new DPException(e);
		}

		byte[] buf=new byte[4048];

		try{

			FileOutputStream fos = new FileOutputStream(filepathtosave); // response File 
			try {
				while((len=in.read(buf))!=-1)
				{
					fos.write(buf,0,len);
				}
			} finally {
				// Cleanup
				fos.close();
				hc.disconnect();
				in.close();
			}
		}catch(FileNotFoundException e){
			throw new DPException(e);
		}catch(IOException e){
			throw new DPException(e);
		}
	}


	/**
	 * Builds <wt.home>/temp/distproc/<system id + "_" + job id, passed through
	 * DPCommon.replaceSpCharacter> and creates it if missing. A failed mkdirs is only printed;
	 * later writes there fail with FileNotFoundException.
	 */
	private static String getFilePath(ProcessStepInstance pstepInstance,DPCoreServices coreServices) throws DPException{
		String wtHome=coreServices.getPropertyName("wt.home");
		String filePath = 	wtHome+File.separator+"temp"+File.separator+ "distproc" +File.separator+DPCommon.replaceSpCharacter(pstepInstance.getJob().getSystemId() + "_" + pstepInstance.getJob().getId());
		File tempDir = new File(filePath);		
		if(!tempDir.exists()){
			boolean isDirectoryCreated = tempDir.mkdirs();
			if(!isDirectoryCreated){
				System.out.println("The file or directory is not created for unknown reasons"+
						tempDir.getAbsolutePath());
			}
		}
		return filePath;
	}


	/**
	 * Canonical paths resolve ".", ".." and symbolic links. The trailing separator in the check
	 * stops a sibling such as /a/bc passing for /a/b. A name such as "." resolves to the directory
	 * itself and is rejected. Example: in /a/b, "../c.txt" becomes /a/c.txt and is rejected, while
	 * "c.txt" becomes /a/b/c.txt and is accepted. The returned path joins the original,
	 * non-canonical strings.
	 */
	private static String resolveInDirectory(String directory, String fileName) throws DPException{
		File dir = new File(directory);
		String dirPath;
		String targetPath;
		try{
			dirPath = dir.getCanonicalPath();
			targetPath = new File(dir, fileName).getCanonicalPath();
		}catch(IOException e){
			throw new DPException(e);
		}
		if(!targetPath.startsWith(dirPath + File.separator)){
			throw new DPException(new IOException("File name resolves outside of directory " + directory + ": " + fileName));
		}
		return directory + File.separator + fileName;
	}


	/**
	 * Example: "step@node:7" becomes "step_node_7". replaceAll takes a regex, but '@' and ':' have
	 * no special meaning there, so they match literally.
	 */
	public static String getId(String name){
		name=name.replaceAll("@", "_");
		return	name.replaceAll(":", "_");
	}

}
