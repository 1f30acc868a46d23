package pl.com.galmelix.crypto.library;
import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.xml.types.ResultStatus;
import pl.com.galmelix.xml.types.ResultDetail;

public class CryptoLibrary {
	public boolean isTimeStamped() {
		return this.checkRevocation;
	}


	private static final String[] messageKeys;

	// decodes the table of message keys, stored as length-prefixed chunks in two parts
	static {
		String[] keys = new String[88];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		int seed = 56;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				char mask;
				switch (j % 7) {
				case 0: mask = 25; break;
				case 1: mask = 109; break;
				case 2: mask = 86; break;
				case 3: mask = 25; break;
				case 4: mask = 40; break;
				case 5: mask = 31; break;
				default: mask = 120; break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			keys[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			seed = 123;
			lastPart = true;
		}
		messageKeys = keys;
	}
	
	private boolean enabled;
	private boolean active;
	private Settings settings; //settings CryptoLibrary
	
	private PublicProvider provider;	
	private KeyCertInfo[] certInfos;	
	
	private boolean checkRevocation;
	
	public void setKeyCertInfos(KeyCertInfo[] value) {
		certInfos = value;
	}
	
	public boolean getEnabled() {
		return enabled;			
	}
	
	public void setEnabled(boolean value) {
		enabled = value;						
	}
	
	public boolean getActive() {
		return active;
	}
	
	public void setActive(boolean value) {
		active = value;						
	}	
	
	public CryptoLibrary(Settings p_settings) {			
		settings = null;
		enabled = true;
		checkRevocation = true;					
		active = false;				
		provider =  new PublicProvider();																	
		settings = p_settings;
		checkRevocation = settings.getTimeStamping() != null ? settings.getTimeStamping().isEnabled() : true;		
	}	
	
	Tupple<ResultStatus,ResultDetail> toResult(EncryptingResultWrapper resultWrapper,  
			boolean isException) { 
		Tupple<ResultStatus,ResultDetail> result;
		ResultStatus status = null;
		ResultDetail parameters = null;
		
		if (isException) {
			if (resultWrapper == null || resultWrapper.getResult() == 1) {
				status = new ResultStatus(MessageManagerLib.getMessage(messageKeys[5]), 1);
				if (resultWrapper != null && resultWrapper.getFailMessage() != null)
					parameters = new ResultDetail(resultWrapper.getFailMessage() , 1);
				else
					parameters = new ResultDetail(MessageManagerLib
						.getMessage(messageKeys[66]), 1);
			}
			else if (resultWrapper.getResult() == 0) {
				status = new ResultStatus(MessageManagerLib
						.getMessage(messageKeys[55]), 0);
				parameters = new ResultDetail(MessageManagerLib
						.getMessage(messageKeys[27]), 0);
			}
		}
		else {
			if (resultWrapper == null || resultWrapper.getResult() == 1) {
				status = new ResultStatus(MessageManagerLib
						.getMessage(messageKeys[81]), 1);
				
				if (resultWrapper != null && resultWrapper.getFailMessage() != null)
					parameters = new ResultDetail(resultWrapper.getFailMessage() , 1);
				else
					parameters = new ResultDetail(MessageManagerLib
						.getMessage(messageKeys[7]), 1);						
			}
			else {
				if (resultWrapper.getResult() == 0) {
					status = new ResultStatus(MessageManagerLib
							.getMessage(messageKeys[28]), 0);
					parameters = new ResultDetail(MessageManagerLib
							.getMessage(messageKeys[31]), 0);					
				}
				else {
					if (resultWrapper.getResult() == 2) {						
						ArrayList<IssuerAndSerialNumberWrapper> lisisn = resultWrapper.getRecipientInfos();
						StringBuilder sbTemp = new StringBuilder();
						boolean first = false;
						Iterator<IssuerAndSerialNumberWrapper> it = lisisn.iterator();
						while (it.hasNext()) {
							IssuerAndSerialNumberWrapper isn = it.next();
							sbTemp.append(isn.toString());
							if(first)
								sbTemp.append("");
							first = true;														
						}
						
						StringBuilder message = new StringBuilder();;
						message.append(MessageManagerLib.getMessage(messageKeys[62])
									).append(messageKeys[34]).append(sbTemp.toString());												

						status = new ResultStatus(MessageManagerLib
								.getMessage(messageKeys[2]), 2);
						parameters = new ResultDetail(message.toString(), 2);
					} 
				}
			}						
		}
		
		result = new Tupple<ResultStatus, ResultDetail>(status, parameters);
		return result;
	}
	
	Tupple<ResultStatus,ResultDetail>toErrorResult(Exception e) {		
		ResultStatus status;
		ResultDetail parameters; 
		Tupple<ResultStatus,ResultDetail> result; 
		
		status = new ResultStatus(MessageManagerLib.getMessage(messageKeys[83]), 2);
		if (e instanceof EngineException) {
			EngineException ee = (EngineException) e;
			parameters = new ResultDetail(ee.getMessage(), ee.getCode());
		}
		else if (e instanceof PasswordException) {
			PasswordException ce = (PasswordException) e;
			parameters = new ResultDetail(ce.getMessage(), ce.getCode());			
		}
		else {			
			parameters = new ResultDetail(e.getMessage(), 2999);
		}
		
		result = new Tupple<ResultStatus, ResultDetail>(status, parameters);
		return result;
	}
}
