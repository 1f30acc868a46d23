package pl.com.galmelix.crypto.library;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;
import pl.com.galmelix.cms.CmsNaming;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.ReferenceUtils;
import pl.com.galmelix.crypto.common.utils.SignatureData;
import pl.com.galmelix.crypto.common.utils.SignatureDataUtils;
import pl.com.galmelix.crypto.common.utils.SignatureFileUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.SignatureUtils;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.common.utils.TimeStampReader;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.helper.LibraryException;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.DataWrapper;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignerWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.settings.EngineMessage;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.crypto.settings.ValidationSettings;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.pkcs7.Pkcs7Container;
import pl.com.galmelix.qualification.QualificationChecker;
import pl.com.galmelix.qualification.QualificationStatus;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.utils.UtilsFactory;
import pl.com.galmelix.xml.XmlConstants;
import pl.com.galmelix.xml.XmlDates;
import pl.com.galmelix.xml.XmlFactory;
import pl.com.galmelix.xml.XmlStreams;
import pl.com.galmelix.xml.model.Algorithm;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.CertificateElement;
import pl.com.galmelix.xml.model.CertificateInfo;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.ContentReference;
import pl.com.galmelix.xml.model.ContentTypes;
import pl.com.galmelix.xml.model.CurrentTimeElement;
import pl.com.galmelix.xml.model.DataInfo;
import pl.com.galmelix.xml.model.DataOutput;
import pl.com.galmelix.xml.model.DateElement;
import pl.com.galmelix.xml.model.DefinedTimeElement;
import pl.com.galmelix.xml.model.DescriptionElement;
import pl.com.galmelix.xml.model.DetachedData;
import pl.com.galmelix.xml.model.Digest;
import pl.com.galmelix.xml.model.DigestInfo;
import pl.com.galmelix.xml.model.Document;
import pl.com.galmelix.xml.model.ElementList;
import pl.com.galmelix.xml.model.ElementSet;
import pl.com.galmelix.xml.model.EmbeddedLocation;
import pl.com.galmelix.xml.model.EntryData;
import pl.com.galmelix.xml.model.EntryProperties;
import pl.com.galmelix.xml.model.FileLocation;
import pl.com.galmelix.xml.model.FileNameElement;
import pl.com.galmelix.xml.model.GroupDescription;
import pl.com.galmelix.xml.model.GroupType;
import pl.com.galmelix.xml.model.InlineData;
import pl.com.galmelix.xml.model.ItemDescription;
import pl.com.galmelix.xml.model.ItemInfo;
import pl.com.galmelix.xml.model.ItemMessage;
import pl.com.galmelix.xml.model.LibraryEntry;
import pl.com.galmelix.xml.model.Location;
import pl.com.galmelix.xml.model.LocationElement;
import pl.com.galmelix.xml.model.Manifest;
import pl.com.galmelix.xml.model.MessageDetail;
import pl.com.galmelix.xml.model.MessageElement;
import pl.com.galmelix.xml.model.MessageNode;
import pl.com.galmelix.xml.model.MessageProperty;
import pl.com.galmelix.xml.model.MessageTarget;
import pl.com.galmelix.xml.model.MessageType;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectMessage;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.ObjectStream;
import pl.com.galmelix.xml.model.OriginInfo;
import pl.com.galmelix.xml.model.OutputLocation;
import pl.com.galmelix.xml.model.OutputSettings;
import pl.com.galmelix.xml.model.PropertyNode;
import pl.com.galmelix.xml.model.PropertyReference;
import pl.com.galmelix.xml.model.Reference;
import pl.com.galmelix.xml.model.ReferenceEntry;
import pl.com.galmelix.xml.model.ReferenceGroup;
import pl.com.galmelix.xml.model.ReferenceInfo;
import pl.com.galmelix.xml.model.ReferenceInfoHolder;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.ReferenceList;
import pl.com.galmelix.xml.model.References;
import pl.com.galmelix.xml.model.ResultHolder;
import pl.com.galmelix.xml.model.ResultItem;
import pl.com.galmelix.xml.model.ResultMessage;
import pl.com.galmelix.xml.model.ResultStatus;
import pl.com.galmelix.xml.model.SelectedTimeElement;
import pl.com.galmelix.xml.model.SignatureContainer;
import pl.com.galmelix.xml.model.SignatureDescription;
import pl.com.galmelix.xml.model.SignatureEntry;
import pl.com.galmelix.xml.model.SignatureFormat;
import pl.com.galmelix.xml.model.SignatureInfo;
import pl.com.galmelix.xml.model.SignatureValue;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignedInfo;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.SignerInfoList;
import pl.com.galmelix.xml.model.SigningTask;
import pl.com.galmelix.xml.model.SigningTimeElement;
import pl.com.galmelix.xml.model.SubjectName;
import pl.com.galmelix.xml.model.TextElement;
import pl.com.galmelix.xml.model.TimeStampTimeElement;
import pl.com.galmelix.xml.model.UrlElement;
import pl.com.galmelix.xml.model.VerificationRequest;
import pl.com.galmelix.xml.model.VerificationResult;
import pl.com.galmelix.xml.model.VerifierData;
import pl.com.galmelix.xml.model.common.GroupId;
import pl.com.galmelix.xml.model.tree.ElementGroup;
import pl.com.galmelix.xml.model.tree.ElementItem;
import pl.com.galmelix.xml.model.tree.ElementMessage;
import pl.com.galmelix.xml.naming.SignatureNaming;
import pl.com.galmelix.xml.report.AttributeElement;
import pl.com.galmelix.xml.report.CertificateDescription;
import pl.com.galmelix.xml.report.CertificateDetailsElement;
import pl.com.galmelix.xml.report.CommitmentTypeElement;
import pl.com.galmelix.xml.report.DetailsElement;
import pl.com.galmelix.xml.report.FaultInfo;
import pl.com.galmelix.xml.report.IssuerElement;
import pl.com.galmelix.xml.report.ObjectPropertyElement;
import pl.com.galmelix.xml.report.PrimaryAttribute;
import pl.com.galmelix.xml.report.PropertiesXml;
import pl.com.galmelix.xml.report.ResultInfo;
import pl.com.galmelix.xml.report.SecondaryAttribute;
import pl.com.galmelix.xml.report.SerialNumberElement;
import pl.com.galmelix.xml.report.SignatureReport;
import pl.com.galmelix.xml.report.SignedPropertiesElement;
import pl.com.galmelix.xml.report.SignerName;
import pl.com.galmelix.xml.report.SigningCertificateElement;
import pl.com.galmelix.xml.report.SigningReason;
import pl.com.galmelix.xml.report.SigningReasonElement;
import pl.com.galmelix.xml.report.SigningTime;
import pl.com.galmelix.xml.report.SubjectElement;
import pl.com.galmelix.xml.report.SupplementaryAttributeElement;
import pl.com.galmelix.xml.report.TimeStampCertificateElement;
import pl.com.galmelix.xml.report.TslInfoElement;
import pl.com.galmelix.xml.report.ValidFromElement;
import pl.com.galmelix.xml.report.ValidToElement;
import pl.com.galmelix.xml.report.VerificationStatus;
import pl.com.galmelix.xml.report.Warning;
import pl.com.galmelix.xml.report.WarningList;
import pl.com.galmelix.xml.report.timestamp.ContentTimeStampCertificateElement;
import pl.com.galmelix.xml.report.tsl.SchemeInfo;
import pl.com.galmelix.xml.report.tsl.ServiceInfo;
import pl.com.galmelix.xml.report.tsl.ServiceSupplyPoint;
import pl.com.galmelix.xml.report.tsl.TslEntry;
import pl.com.galmelix.xml.serialization.PropertySerializer;
import pl.com.galmelix.xml.signature.SignatureDocument;
import pl.com.galmelix.xml.signature.XmlSignature;
import pl.com.galmelix.xml.signing.SigningPropertyInfo;
import pl.com.galmelix.xml.types.ResultDetail;
import pl.com.galmelix.xml.util.XmlSignatures;

public class CryptoLibrary {
	public boolean isTimeStamped() {
		return this.timeStamped;
	}


	private static final String[] messageKeys;

	// decodes the table of message keys, stored as length-prefixed chunks in two parts
	static {
		String[] keys = new String[88];
		int count = 0;
		String data = "`\006\007b=tmb\024\012dC\012\002d\006\006rz#h]b\014R!\017UeTnD'\034Nb\004\017%YL\027B0\034UyA)B4\032D>I/O0@TcF\042M0\015R!\017UeTnG4\007MuC\031U&\017\017qR4I:\034HcF4H:\000\017}N3R<\000F\021E0\015SiW4H:\000\017vF)M0\012\002\033u\026D;\011H~BnL0\035Rq@%\0171\013UqN,R\004\017-\003M\030R<\011OqS5S0@Ey@%R!@T~L.N\042\000\014R!\017UeTnW4\002Ht\004G<\002D\035B0\034UyA)B4\032D>T%M0\015UuCnT;\033RqE,D\025@!\032SyE5U0@Ry@.D'@S\177K%\026R<\011OqS5S0@WqK)E{\035HwI%S\024R!\017UeTnO:\032\017`B2G:\034LuC\002\015u\004\017%YL\004\017%YL\014`\006\007b=tmb\024\012dC\035U&\017\017qR4I:\034HcF4H:\000\017sB2U<\010HsF4D\004\017%YR\026B0\034UyA)B4\032D>I/U{\033RqE,D\021B0\034UyA)B4\032Dc\011.N;\013\026t;\005O\177P.\001&\007F~F4T'\013\001d^0D\017D;\015SiW4H:\000\017tH.D\016R!\017UeTnR \015BuT3\007E0\010@eK4\027p\000/mYa\011d\0211o_i\037b\032 gYu\015d\021\017E0\015SiW4H:\000\017tH.D\026B0\034UyA)B4\032Dc\011!W4\007MqE,D\031R!\017UeTnW0\034HvN#@!\007N~\011%S'\001S\002\033u\026B0\034UyA)B4\032D>I/U{\033RqE,D\032o:NRy@.D'NSuA%S0\000BuT`G:\033Ot\007r\035/\014\042\022v\021N%\013SqS)N;@R{N0Q0\012\004\017%YR\016o\032 ~Tb\024d\007#h^b\004\004\017%YL\014R!\017UeTnD'\034Nb\023B0\034UyA)B4\032D>T5C?\013Bd\032@!\032SyE5U0@Ry@.@!\033Su\0110N9\007Bi\023R!\017UeTnO:\032\017fB2H3\007Dt\012H8\017Fu\0104H3\010\027r<\011OuU`S0\010DbB.B0\035\001vH5O1\016R!\017UeTnH;\030@|N$\032B0\034UyA)B4\032D>T4N'\013\017eI5R4\014Mu\011p\000/mYa\011d\021\016D;\011H~BnL0\035Rq@%\023D;\011H~BnL0\035Rq@%\0176\001Eu\022B0\034UyA)B4\032D>T%S<\017M\025@!\032SyE5U0@Ry@.D'@S\177K%\016R!\017UeTnR \015BuT3\032@!\032SyE5U0@Ry@.@!\033Su\0110N9\007Bi\014o\032 pEf\014h\023'dT\015`9\002\001tH#T8\013OdT\022B0\034UyA)B4\032D>N3R \013S\024R!\017UeTnO:\032\017`B2G:\034LuC\004\017%YR\033E0\015SiW4H:\000\017\177S(D'@SuD)Q<\013OdT\024R!\017UeTnO:\032\017`B2G:\034LuC\005t\001(\014(\032o:NRy@.D'NSuA%S0\000BuT`G:\033Ot\021D;\015SiW4H:\000\017vF)M0\012\024R!\017UeTnO:\032\017`B2G:\034LuC\004\017%YL\006q\036-r3\020\024R!\017UeTnH;\012DdB2L<\000@dB\002\017u\027p\000/mYa\011d\0211o_i\037b\032 gYu\015d\021\027r<\011OuU`S0\010DbB.B0\035\001vH5O1\031R!\017UeTnW0\034HvN#@!\007N~\011%S'\001S\023q\024\012dC\012\014u\003NRy@.@!\033Su\001\013\022@%\036MyD!U<\001O?J3V:\034E\004G<\002D\017@%\036MyD!U<\001O?])Q\024R!\017UeTnO:\032\017`B2G:\034LuC\015R!\017UeTnG4\007MuC\007~&\007F~B$\014R!\017UeTnD'\034Nb\014o\032 pEf\014h\023'dT\032D;\011H~BnL0\035Rq@%\0171\013RsU)Q!\007N~";
		int dataLength = "`\006\007b=tmb\024\012dC\012\002d\006\006rz#h]b\014R!\017UeTnD'\034Nb\004\017%YL\027B0\034UyA)B4\032D>I/O0@TcF\042M0\015R!\017UeTnG4\007MuC\031U&\017\017qR4I:\034HcF4H:\000\017}N3R<\000F\021E0\015SiW4H:\000\017vF)M0\012\002\033u\026D;\011H~BnL0\035Rq@%\0171\013UqN,R\004\017-\003M\030R<\011OqS5S0@Ey@%R!@T~L.N\042\000\014R!\017UeTnW4\002Ht\004G<\002D\035B0\034UyA)B4\032D>T%M0\015UuCnT;\033RqE,D\025@!\032SyE5U0@Ry@.D'@S\177K%\026R<\011OqS5S0@WqK)E{\035HwI%S\024R!\017UeTnO:\032\017`B2G:\034LuC\002\015u\004\017%YL\004\017%YL\014`\006\007b=tmb\024\012dC\035U&\017\017qR4I:\034HcF4H:\000\017sB2U<\010HsF4D\004\017%YR\026B0\034UyA)B4\032D>I/U{\033RqE,D\021B0\034UyA)B4\032Dc\011.N;\013\026t;\005O\177P.\001&\007F~F4T'\013\001d^0D\017D;\015SiW4H:\000\017tH.D\016R!\017UeTnR \015BuT3\007E0\010@eK4\027p\000/mYa\011d\0211o_i\037b\032 gYu\015d\021\017E0\015SiW4H:\000\017tH.D\026B0\034UyA)B4\032Dc\011!W4\007MqE,D\031R!\017UeTnW0\034HvN#@!\007N~\011%S'\001S\002\033u\026B0\034UyA)B4\032D>I/U{\033RqE,D\032o:NRy@.D'NSuA%S0\000BuT`G:\033Ot\007r\035/\014\042\022v\021N%\013SqS)N;@R{N0Q0\012\004\017%YR\016o\032 ~Tb\024d\007#h^b\004\004\017%YL\014R!\017UeTnD'\034Nb\023B0\034UyA)B4\032D>T5C?\013Bd\032@!\032SyE5U0@Ry@.@!\033Su\0110N9\007Bi\023R!\017UeTnO:\032\017fB2H3\007Dt\012H8\017Fu\0104H3\010\027r<\011OuU`S0\010DbB.B0\035\001vH5O1\016R!\017UeTnH;\030@|N$\032B0\034UyA)B4\032D>T4N'\013\017eI5R4\014Mu\011p\000/mYa\011d\021\016D;\011H~BnL0\035Rq@%\023D;\011H~BnL0\035Rq@%\0176\001Eu\022B0\034UyA)B4\032D>T%S<\017M\025@!\032SyE5U0@Ry@.D'@S\177K%\016R!\017UeTnR \015BuT3\032@!\032SyE5U0@Ry@.@!\033Su\0110N9\007Bi\014o\032 pEf\014h\023'dT\015`9\002\001tH#T8\013OdT\022B0\034UyA)B4\032D>N3R \013S\024R!\017UeTnO:\032\017`B2G:\034LuC\004\017%YR\033E0\015SiW4H:\000\017\177S(D'@SuD)Q<\013OdT\024R!\017UeTnO:\032\017`B2G:\034LuC\005t\001(\014(\032o:NRy@.D'NSuA%S0\000BuT`G:\033Ot\021D;\015SiW4H:\000\017vF)M0\012\024R!\017UeTnO:\032\017`B2G:\034LuC\004\017%YL\006q\036-r3\020\024R!\017UeTnH;\012DdB2L<\000@dB\002\017u\027p\000/mYa\011d\0211o_i\037b\032 gYu\015d\021\027r<\011OuU`S0\010DbB.B0\035\001vH5O1\031R!\017UeTnW0\034HvN#@!\007N~\011%S'\001S\023q\024\012dC\012\014u\003NRy@.@!\033Su\001\013\022@%\036MyD!U<\001O?J3V:\034E\004G<\002D\017@%\036MyD!U<\001O?])Q\024R!\017UeTnO:\032\017`B2G:\034LuC\015R!\017UeTnG4\007MuC\007~&\007F~B$\014R!\017UeTnD'\034Nb\014o\032 pEf\014h\023'dT\032D;\011H~BnL0\035Rq@%\0171\013RsU)Q!\007N~".length();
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
			data = "'Z~\004Ln@\016";
			dataLength = "'Z~\004Ln@\016".length();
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
	
	private boolean timeStamped;
	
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
	
	public CryptoLibrary(Settings settings) {			
		this.settings = null;
		enabled = true;
		timeStamped = true;					
		active = false;				
		provider =  new PublicProvider();																	
		this.settings = settings;
		timeStamped = settings != null && settings.getTimeStamping() != null ? settings.getTimeStamping().isEnabled() : true;		
	}	
	
	Tupple<ResultStatus,ResultDetail> toResult(EncryptingResultWrapper resultWrapper,  
			boolean isException) { 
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
						ArrayList<IssuerAndSerialNumberWrapper> recipientInfos = resultWrapper.getRecipientInfos();
						StringBuilder sbTemp = new StringBuilder();
						boolean first = false;
						Iterator<IssuerAndSerialNumberWrapper> it = recipientInfos.iterator();
						while (it.hasNext()) {
							IssuerAndSerialNumberWrapper isn = it.next();
							if(first)
								sbTemp.append(", ");
							sbTemp.append(isn.toString());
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
		
		return new Tupple<ResultStatus, ResultDetail>(status, parameters);
	}
	
	Tupple<ResultStatus,ResultDetail>toErrorResult(Exception e) {		
		ResultStatus status;
		ResultDetail parameters; 
		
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
		
		return new Tupple<ResultStatus, ResultDetail>(status, parameters);
	}

	

	Tupple<VerificationStatus, ResultInfo> resolveStatus(VerifyingAdapter adapter, VerifyingResultWrapper result) {
		final VerificationStatus status;
		final ResultInfo resultInfo;
		if (result.getResult() == 2) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[70]), 1);
			resultInfo = new ResultInfo(adapter.getFailMessage(), adapter.getFailCode());
		} else if (result.getResult() == 0) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[12]), 0);

			String signerCertificate = "";
			try {
				signerCertificate = result.getSigningCertificate().e().d().c();
			} catch (Exception e) {	}

			String message = MessageFormat.format(MessageManagerLib.getMessage(messageKeys[16]), signerCertificate);
			resultInfo = new ResultInfo(message, 2006);
		} else {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[48]), 2);
			
			resultInfo = new ResultInfo(result.getFailureMessage(),
					result.getFailCode() >= 0 ?
							result.getFailCode() : 2999);
		}
		return new Tupple<>(status, resultInfo);
	}
	
	SignatureReport buildReport(ObjectProperty objectProperty, org.mozilla.jss.c.w signingCertificate,
			VerifyingResultWrapper result, Tupple<VerificationStatus, ResultInfo> statusTuple) throws EngineException {

		final String signerName = pl.com.galmelix.certificate.CertificateNames.getDisplayName(signingCertificate);
		
		return buildReportFor(objectProperty, signingCertificate,
				result, statusTuple, signerName);
	}

	SignatureReport buildReportFor(ObjectProperty objectProperty, org.mozilla.jss.c.w signingCertificate,
			VerifyingResultWrapper result, Tupple<VerificationStatus, ResultInfo> statusTuple, String signerName) throws EngineException {
		final SignatureReport reportBuilder = new SignatureReport();
		
		VerificationStatus status = statusTuple.getValue1();
		ResultInfo resultInfo = statusTuple.getValue2();
		
		try {
			reportBuilder.add(new SignerName(signerName));
			reportBuilder.add(new ObjectPropertyElement(objectProperty.getValue()));
			if (result != null) {
				if (result.getSigningCertificate() != null) {
					reportBuilder.add((SigningCertificateElement) fillSigningDetails(new SigningCertificateElement(), result.getSigningCertificate(), null));
					addCertificateInfo(result, new SignedPropertiesElement());
				}
				if (result.getTimeStampingWrapper() != null) {
					reportBuilder.add((TimeStampCertificateElement) fillSigningDetails(new TimeStampCertificateElement(), result.getTimeStampingWrapper().getSigningCertificate(), null));
				}
				if (result.getContentTimeStampingWrapper() != null) {
					reportBuilder.add((ContentTimeStampCertificateElement) fillSigningDetails(new ContentTimeStampCertificateElement(), result.getContentTimeStampingWrapper().getSigningCertificate(), null));
				}
				if (result.getTime() != null) {
					reportBuilder.add(new SigningTime(DateUtils.format(result.getTime())));
				}
				if (result.getRevocationInfo() != null){
					reportBuilder.add(result.getRevocationInfo());
				}
				if(result.getCommitmentType()!=null){
					CommitmentType ct = result.getCommitmentType();
					CommitmentTypeElement vt = new CommitmentTypeElement();
					vt.setValue(ct.toString());
					reportBuilder.add(vt);
				}
				if(result.getWarningsList()!=null && !result.getWarningsList().isEmpty()){
					WarningList warningsList = new WarningList();
					for (int i = 0; i < result.getWarningsList().size(); i++) {
						Warning warning = new Warning(result.getWarningsList().get(i));
						warningsList.add(warning);						
					}
					reportBuilder.add(warningsList);
				}
				if(result.getSigningReason()!=null && !result.getSigningReason().isEmpty()){
					SigningReason reason = new SigningReason(result.getSigningReason());
					reportBuilder.add(reason);
				}
				
			} 
		} catch (EngineException e) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
			resultInfo = new ResultInfo(e.getMessage(), e.getCode());
		} catch (Exception e) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
			resultInfo = new ResultInfo(e.getMessage(), 2999);
		}
		
		reportBuilder.add(status);
		reportBuilder.add(resultInfo);

		if (result == null || result.getAttributes() == null){
			return reportBuilder;
		}
		
		int i = 0;
		
		// look up the attribute whose name matches the configured message text
		for (; i < result.getAttributes().length; ++i) {
			boolean found = (MessageManager.getMessage(messageKeys[56]).equals(result.getAttributes()[i].getName()));
			if (found){
				break;
			}
		}
		if (i < result.getAttributes().length){
			reportBuilder.add(new PrimaryAttribute(result.getAttributes()[i].getValue()));
		}

		for (i = 0; i < result.getAttributes().length; ++i) {
			boolean found = (MessageManager.getMessage(messageKeys[54]).equals(result.getAttributes()[i].getName()));
			if (found){
				break;
			}
		}
		if (i < result.getAttributes().length){
			reportBuilder.add(new SecondaryAttribute(result.getAttributes()[i].getValue()));
		}
		
		return reportBuilder;
	}

	 



    /*
     * Funkcja wypelnia wezel XML z wlasciwosciami podpisu
     */
    SignedPropertiesElement buildSignedProperties(SigningPropertyInfo signingPropertyInfo, VerifyingResultWrapper res, Tupple<ResultStatus, FaultInfo> errorTupple) throws EngineException {
        ResultStatus error = errorTupple.getValue1();
        FaultInfo fault = errorTupple.getValue2();
        
        SignedPropertiesElement signedProperties = new SignedPropertiesElement();

        if (signingPropertyInfo != null) {
            String sProps = PropertySerializer.serialize(signingPropertyInfo);
            signedProperties.setPropertiesXml(new PropertiesXml(sProps));
            signedProperties.setDetails(new DetailsElement(signingPropertyInfo.getDetails()));

            if (signingPropertyInfo.getCommitmentType() != null) {
                CommitmentType typ = signingPropertyInfo.getCommitmentType();
                CommitmentTypeElement commitmentTypeElement = new CommitmentTypeElement();
                String value = typ.toString();
                commitmentTypeElement.setValue(value);
                signedProperties.setCommitmentType(commitmentTypeElement);
            }

            try {

                SigningCertificateElement signingCertificate = (SigningCertificateElement) fillSigningDetails(new SigningCertificateElement(), res.getSigningCertificate(), null);
                signedProperties.setSigningCertificate(signingCertificate);

                addCertificateInfo(res, signedProperties);

                boolean tst_exists = res != null && res.getTimeStampingWrapper() != null;
                if (tst_exists) {
                    // a time stamp without its authority's certificate has none to describe
                    if (res.getTimeStampingWrapper().getSigningCertificate() != null) {
                        pl.com.galmelix.xml.report.TimeStampCertificateElement timeStampCertificate = (pl.com.galmelix.xml.report.TimeStampCertificateElement) fillSigningDetails(new pl.com.galmelix.xml.report.TimeStampCertificateElement(), res.getTimeStampingWrapper().getSigningCertificate(), null);
                        signedProperties.setTimeStampCertificate(timeStampCertificate);
                    }

                    TimeStampTimeElement tag = new TimeStampTimeElement();
                    tag.setValue(DateUtils.formatDateTime(res.getTimeStampingWrapper().getTime()));
                    signedProperties.setTimeStampTime(tag);
                }

                if (res != null && res.getSigningReason() != null && !res.getSigningReason().isEmpty()) {
                    SigningReasonElement reason = new SigningReasonElement(res.getSigningReason());
                    signedProperties.setSigningReason(reason);
                }

                boolean ct_part_exists = res != null && res.getContentTimeStampingWrapper() != null
                        && res.getContentTimeStampingWrapper().getSigningCertificate() != null;
                if (ct_part_exists) {
                    ContentTimeStampCertificateElement contentTimeStampCertificate = (ContentTimeStampCertificateElement) fillSigningDetails(new ContentTimeStampCertificateElement(), res.getContentTimeStampingWrapper().getSigningCertificate(), null);
                    signedProperties.setContentTimeStampCertificate(contentTimeStampCertificate);
                }

                boolean sig_time_part_exists = res != null;
                if (sig_time_part_exists) {
                    SigningTimeElement signingTime = new SigningTimeElement(DateUtils.formatDateTime(res.getTime()));
                    signedProperties.setSigningTime(signingTime);
                }

                if (res.getRevocationInfo() != null) {
                    signedProperties.setRevocationInfo(res.getRevocationInfo());
                }

            } catch (EngineException ee) {
                error = new ResultStatus(MessageManagerLib.getMessage(messageKeys[74]), 3);
                fault = new FaultInfo(ee.getMessage(), ee.getCode());
            } catch (Exception e) {
                error = new ResultStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
                fault = new FaultInfo(e.getMessage(), 2999);
            }
        }

        signedProperties.setStatus(error);
        signedProperties.setFault(fault);

        if (res != null && res.getAttributes() != null) {
            
            int i;
    		
            for (i=0; i<res.getAttributes().length; i++) {
                if (MessageManager.getMessage(messageKeys[44]).equals(res.getAttributes()[i].getName())) {
                    break;
                }
            }
            
            if (i < res.getAttributes().length) {
                    AttributeElement attribute = new AttributeElement(res.getAttributes()[i].getValue());
                    signedProperties.setAttribute(attribute);
            }
    		
            for (i=0; i<res.getAttributes().length; i++) {
                if (MessageManager.getMessage(messageKeys[15]).equals(res.getAttributes()[i].getName())) {
                    break;
                }
            }
                
            if (i < res.getAttributes().length) {
                    SupplementaryAttributeElement supplementaryAttribute = new SupplementaryAttributeElement(res.getAttributes()[i].getValue());
                    signedProperties.setSupplementaryAttribute(supplementaryAttribute);
            }
        }

        return signedProperties;
    }

    private void addCertificateInfo(VerifyingResultWrapper res, SignedPropertiesElement signedProperties) {
        if (res.getCertPath() == null || res.getCertPath().length <= 0) {
            return;
        }
        
        CertificateInfoWrapper signer = res.getCertPath()[0];
        if (signer != null) {
            // Dodawanie innfo o kwalifikowalnosci odpowiedniej TSL
            if (signer.isOnTSL()) {
                TslInfoElement tsl = new TslInfoElement();
                
                pl.com.galmelix.tsl.TslInfoWrapper tslInfo = signer.getTslInfoWrapper();
                if(tslInfo != null){
                    
                    TslEntry u = new TslEntry();
                    SchemeInfo secInfo = new SchemeInfo();
                    secInfo.setName(new pl.com.galmelix.xml.report.tsl.SchemeName(tslInfo.getSchemeName()));
                    secInfo.setTerritory(new pl.com.galmelix.xml.report.tsl.SchemeTerritory(tslInfo.getSchemeTerritory()));
                    secInfo.setOperator(new pl.com.galmelix.xml.report.tsl.SchemeOperator(tslInfo.getSchemeOperator()));
                    secInfo.setIssueDate(new pl.com.galmelix.xml.report.tsl.IssueDate(tslInfo.getIssueDate()));
                    secInfo.setNextUpdate(new pl.com.galmelix.xml.report.tsl.NextUpdate(tslInfo.getNextUpdate()));
                    u.setSchemeInfo(secInfo);

                    // TspService info
                    pl.com.galmelix.tsl.TspServiceProviderWrapper tspService = signer.getTspServiceProviderWrapper();

                    pl.com.galmelix.xml.report.tsl.ProviderInfo providerInfoBean = new pl.com.galmelix.xml.report.tsl.ProviderInfo();
                    providerInfoBean.setName(new pl.com.galmelix.xml.report.tsl.ProviderName(tspService.getName()));
                    providerInfoBean.setTradeName(new pl.com.galmelix.xml.report.tsl.ProviderTradeName(tspService.getTradeName()));
                    providerInfoBean.setAddress(new pl.com.galmelix.xml.report.tsl.ProviderAddress(tspService.getAddress()));

                    pl.com.galmelix.tsl.TspServiceInfoWrapper tspInfoWrapper = tspService.getServiceInfo();
                    ServiceInfo tspInfo = new ServiceInfo();

                    tspInfo.setType(new pl.com.galmelix.xml.report.tsl.ServiceType(tspInfoWrapper.getServiceType()));
                    tspInfo.setVersion(new pl.com.galmelix.xml.report.tsl.ServiceVersion(tspInfoWrapper.getVersion() + ""));
                    tspInfo.setName(new pl.com.galmelix.xml.report.tsl.ServiceName(tspInfoWrapper.getServiceName()));
                    tspInfo.setStatus(new pl.com.galmelix.xml.report.tsl.ServiceStatus(tspInfoWrapper.getStatus()));
                    tspInfo.setStatusStartTime(new pl.com.galmelix.xml.report.tsl.StatusStartTime(tspInfoWrapper.getStatusStartTime()));

                    tspInfo.setDigitalIdentity(new pl.com.galmelix.xml.report.tsl.ServiceIdentity(tspInfoWrapper.getDigitalIdentity()));
                    tspInfo.setSupplyPoint(new ServiceSupplyPoint(tspInfoWrapper.getSupplyPoint()));
                    tspInfo.setSchemeDefinitionUri(new pl.com.galmelix.xml.report.tsl.SchemeDefinitionUri(tspInfoWrapper.getSchemeDefinitionUri()));
                    tspInfo.setServiceDefinitionUri(new pl.com.galmelix.xml.report.tsl.ServiceDefinitionUri(tspInfoWrapper.getServiceDefinitionUri()));
                    tspInfo.setExtensions(tspInfoWrapper.getExtensions());

                    providerInfoBean.setServiceInfo(tspInfo);

                    u.setProviderInfo(providerInfoBean);

                    tsl.setEntry(u);
                }
                signedProperties.setTslInfo(tsl);
            }
        }
    }
    
    CertificateDetailsElement fillSigningDetails(CertificateDetailsElement element, org.mozilla.jss.d.a.a cert, VerifyingResultWrapper res) throws InvalidBERException, NoSuchFieldException, EngineException {
    	
        LocalStore localStore;
        Date date = null;

        if (res != null && res.getVerifyingLocalStore() != null) {
            localStore = res.getVerifyingLocalStore();
            date = res.getTime();
        } else {
            localStore = settings != null ? settings.getLocalStore() : null;
        }
        if (date == null) {
            date = new Date();
        }

        try {
        	
        	QualificationStatus qcResult = QualificationChecker.check(cert, localStore, date);
        	
        	if(QualificationStatus.QUALIFIED.equals(qcResult)){
        		element.setQualification(messageKeys[50]);	
            } else if(QualificationStatus.NON_QUALIFIED.equals(qcResult)){
            	if(QualificationChecker.declaresQualified(cert)){
            		element.setQualification(messageKeys[30]);
            	}else{
            		element.setQualification(messageKeys[84]);
            	}
            	
            } else {
            	element.setQualification(messageKeys[40]);
            }
        } catch (EngineException e){
        	
        	if (QualificationChecker.declaresQualified(cert)){
        		element.setQualification(messageKeys[72]);
        	} else {
        		element.setQualification(messageKeys[57]);
        	}
        }
        
        element.setDescription(new CertificateDescription(QualificationChecker.describe(cert)));
        element.setSubject(new SubjectElement(cert.e().d().a(true)));
        
        IssuerElement issuer = new IssuerElement(cert.e().g().c());
		element.setIssuer(issuer);
        
        SerialNumberElement serialNo = new SerialNumberElement(cert.e().b().toString());
		element.setSerialNumber(serialNo);
        
        ValidFromElement notBefore = new ValidFromElement(DateUtils.formatDateTime(cert.e().e()));
		element.setValidFrom(notBefore);
		
        ValidToElement notAfter = new ValidToElement(DateUtils.formatDateTime(cert.e().f()));
		element.setValidTo(notAfter);
        
        
        return element;
    }

	/**
	 * Used to load proper time stamp onto the final XML structure.
	 * 
	 * @param parseRoot
	 *          property to be verified
	 * @param verifyingProperties
	 *          verifying properties to be populated with real date/time of
	 *          verification and time stamp Id
	 * @param verifyingDate
	 *          date/time of verification
	 * 
	 * @throws LibraryException
	 */
	protected void applyTimeStamp(ObjectProperty parseRoot,
			VerifyingProperties verifyingProperties, String verifyingDate)
			throws LibraryException
	{
		verifyingProperties.setTimeStampId(null);
		
		verifyingProperties.setVerifyingDate(null);
		int timeStampType = parseRoot.getVerification().getTimeSettings().getMode();
		
		Date realVerificationDate = new GregorianCalendar().getTime();
		
		CurrentTimeElement newDate = new CurrentTimeElement();
		newDate.setValue(DateUtils.formatDateTime(realVerificationDate));
		parseRoot.getVerification().getTimeSettings().setVerificationTime(newDate);
		verifyingProperties.setVerifyingDate(realVerificationDate);
		try
		{
			switch (timeStampType)
			{
				case 0: // date defined in the request
					Date verDate = DateUtils.parse(parseRoot.getVerification()
							.getTimeSettings().getDefinedTime().getValue());
					DefinedTimeElement newDateGmt = new DefinedTimeElement();
					newDateGmt.setValue(verDate.toGMTString());
					parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateGmt);
					verifyingProperties.setVerifyingDate(verDate);
					break;
				case 1: // current date only
					break;
				case 3: // date given by the caller
					if (verifyingDate != null)
					{
						SelectedTimeElement newDateUser = new SelectedTimeElement();
						newDateUser.setValue(verifyingDate);
						parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateUser);
						verifyingProperties.setVerifyingDate(DateUtils
								.parse(verifyingDate));
					}
					break;
				case 2: // date taken from a time stamp
					if ((parseRoot.getSignerInfos()) == null)
					{
						break;
					}
					if (parseRoot.getSignerInfos().getItems() == null)
					{
						break;
					}
					int tsPosition = 0;
					try
					{
						tsPosition = Integer.parseInt(parseRoot.getVerification()
								.getTimeSettings().getTimeStampIndex().getValue(), 10);
						verifyingProperties.setTimeStampId(
								Integer.toString(tsPosition));
					}
					catch (Exception e)
					{
						// the first time stamp is used when no valid position is given
					}
					Reference timeStampInfo;
					
					if (tsPosition < parseRoot.getSignerInfos().getItems().size()
							&& parseRoot.getSignerInfos().getItems().get(tsPosition) != null)
					{
						timeStampInfo = parseRoot.getSignerInfos()
								.getItems().get(tsPosition);
						String tsDate = timeStampInfo.getSigningTime()
								.getValue();
						TimeStampTimeElement newDateTs = new TimeStampTimeElement();
						newDateTs.setValue(tsDate);
						parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateTs);
						verifyingProperties.setVerifyingDate(
								DateUtils.parse(tsDate));
					}
					break;
				default:
					break;
			}
		}
		catch (ParseException e)
		{
			throw new LibraryException(e.getMessage(), e);
		}
	}
	
	/**
	 * <p>
	 * Concatenates messages, that can be produced by CryptoLib Engine, into one Information string
	 * </p>
	 * 
	 * @param messages
	 *          message wrapper from CryptoLib Engine
	 * 
	 * @return formatted final Information notice
	 * 
	 */
	private String formatMessage(EngineMessage messages)
	{
		String information = "";
		
		information = information + MessageManagerLib.getMessage(messageKeys[51]);
		
		if (messages.getCode() != null)
		{
			information += messageKeys[8] + MessageManagerLib.getMessage(messageKeys[52]) + messages.getCode();
		}
		
		if (messages.getDescription() != null)
		{
			information += messageKeys[18] + MessageManagerLib.getMessage(messageKeys[85]) + messages.getDescription();
		}
		
		if (messages.getDetails() != null)
		{
			information += messageKeys[18] + MessageManagerLib.getMessage(messageKeys[9]) + messages.getDetails();
		}
		information += "\n";
		
		return information;
	}
	
	/**
	 * <p>
	 * Used to generate signing certificate related element (SignatureInfo) for a signer
	 * </p>
	 * 
	 * @param wrapper signers certificate
	 * 
	 * @param alias signers alias (or null if unknown)
	 * 
	 * @return SignatureInfo element representing signers (certificate, alias, signing date)
	 */
	private SignatureInfo buildSignatureInfo(SignerWrapper wrapper, URI alias)
	        throws NoSuchFieldException, InvalidBERException, EngineException
	{
		CertificateElement certificate = (CertificateElement) fillSigningDetails(new CertificateElement(),
		        wrapper.getCertificate(), null);
		
		SigningTimeElement sigDate = new SigningTimeElement();
		
		sigDate.setValue(DateUtils.format(wrapper.getSigningDate()));
		
		SignatureInfo signatureInfo = new SignatureInfo();
		
		signatureInfo.setSigningTime(sigDate);
		signatureInfo.setAlias(alias);
		signatureInfo.setCertificate(certificate);
		
		return signatureInfo;
	}
	
	/**
	 * <p>
	 * Used to generate signing certificate related element (ReferenceInfo) for a signer
	 * </p>
	 * 
	 * @param wrapper signers certificate
	 * 
	 * @param alias signers alias (or null if unknown)
	 * 
	 * @return ReferenceInfo element representing signers (certificate, alias, signing date)
	 * 
	 * @exception Exception any computational problem
	 */
	private ReferenceInfo buildReferenceInfo(SignerWrapper wrapper, URI alias) throws Exception
	{
		CertificateElement certificate = (CertificateElement) fillSigningDetails(new CertificateElement(),
		        wrapper.getCertificate(), null);
		
		SigningTimeElement sigDate = new SigningTimeElement();
		
		sigDate.setValue(DateUtils.format(wrapper.getSigningDate()));
		
		ReferenceInfo referenceInfo = new ReferenceInfo();
		
		referenceInfo.setSigningTime(sigDate);
		referenceInfo.setAlias(alias);
		referenceInfo.setCertificate(certificate);
		
		return referenceInfo;
	}
	
	/**
	 * <p>
	 * Used to generate signature elements for each signature found in the document
	 * </p>
	 * 
	 * @param finalObject verifier data returned by CryptoLib Engine
	 * 
	 * @param parseRoot property wrapper of allocated property to verify
	 * 
	 * @param pdfDoc byte array representing the signed document
	 * 
	 * @param documentIndex index of the verified document
	 * 
	 * @exception Exception any computational problem
	 */
	private void addSignatureElements(VerifierData finalObject, ObjectItem parseRoot, byte[] pdfDoc,
	        int documentIndex)
			throws Exception
	{
		w signatures[] = SignatureHelper.getSignatures(pdfDoc);
		
		for (int i = 0; i < signatures.length; i++)
		{
			ObjectProperty signatureProperty = new ObjectProperty();
			ElementList xmlResult;
			w signature = signatures[i];
			signatureProperty.setId(new URI(Integer.toString(i)));
			signatureProperty.setType(XmlFactory.createType());
			
			String signingTime = SignerInfoUtils.getSigningTime(signature);
			
			SignerInfoList signerInfos = null;
			
			String[] belongingIds = SignatureUtils.getReferenceIds(signature);
			
			for (int l = 0; l < belongingIds.length; l++)
			{
				SignatureInfo signatureInfo = buildSignatureInfo(SignatureUtils.toSignerWrapper(SignatureUtils
				        .findSignatures(signature, belongingIds[l])), new URI(belongingIds[l]));
				if (signerInfos == null)
				{
					signerInfos = new SignerInfoList();
				}
				signerInfos.getItems().add(signatureInfo);
			}
			
			if (signerInfos == null)
			{
				signatureProperty.addMessage(new MessageElement(messageKeys[36]));
			}
			else
			{
				signatureProperty.addMessage(new MessageElement(messageKeys[73]));
			}
			signatureProperty.setSignerInfos(signerInfos);
			xmlResult = buildResult(signerInfos, finalObject.getOptions().getResultSettings(), signingTime);
			ResultHolder xmlResultHolder = new ResultHolder();
			xmlResultHolder.setResult(xmlResult);
			signatureProperty.setResult(xmlResultHolder);
			
			if (SignerInfoUtils.isDetached(signature))
			{
				OriginInfo origin = finalObject.getOptions().getOrigin();
				if (origin != null)
				{
					if (origin.getType() != 0)
					{
						LocationElement xmlLoc = new LocationElement();
						if (origin.getType() == 1)
						{
							FileNameElement xmlFileName = new FileNameElement();
							xmlFileName.setValue("");
							xmlLoc.setFileName(xmlFileName);
						}
						else
						{
							UrlElement xmlUrl = new UrlElement();
							String trueUrl = StringUtils.getBaseUrl(origin.getLocation());
							xmlUrl.setValue(trueUrl + SignerInfoUtils.getContentName(signature));
							xmlLoc.setUrl(xmlUrl);
						}
						
						signatureProperty.setLocation(xmlLoc);
					}
				}
			}
			else
			{
				
				DescriptionElement xmlDescription = new DescriptionElement();
				ObjectData origLoc = finalObject.getDocuments()[documentIndex];
				if (origLoc.getFileName() != null)
				{
					FileNameElement xmlLineDesctiption = new FileNameElement();
					
					xmlLineDesctiption.setValue("");
					xmlDescription.setFileName(xmlLineDesctiption);
				}
				else
				{
					UrlElement xmlUrl = new UrlElement();
					String trueUrl = StringUtils.getParentUrl(origLoc.getUrl().getUri());
					String sigContent = SignerInfoUtils.getContentName(signature);
					if (sigContent == null)
					{
						sigContent = StringUtils.extractFileName(origLoc.getUrl().getUri().toString());
					}
					sigContent = StringUtils.encodeFileName(sigContent);
					xmlUrl.setValue(trueUrl + sigContent);
					xmlDescription.setUrl(xmlUrl);
				}
				signatureProperty.setDescription(xmlDescription);
			}
			parseRoot.addProperty(signatureProperty);
		}
	}
	
	/**
	 * <p>
	 * Used to generate signature elements for each signature mapped by its name in the document
	 * </p>
	 * 
	 * @param finalObject verifier data returned by CryptoLib Engine
	 * 
	 * @param parseRoot property wrapper of allocated property to verify
	 * 
	 * @param pdfDoc byte array representing the signed document
	 * 
	 * @param documentIndex index of the verified document
	 * 
	 * @exception Exception any computational problem
	 */
	private void addMappedSignatureElements(VerifierData finalObject, ObjectItem parseRoot,
	        byte[] pdfDoc, int documentIndex) throws Exception
	{
		org.mozilla.jss.c.w signature;
		SignatureInfo signatureInfo = null;
		
		LinkedHashMap<String, SignatureData> reducedSignaturesMap = SignatureHelper
		        .getSignaturesMap(pdfDoc);
		
		for (String key : reducedSignaturesMap.keySet())
		{
			SignatureData data = reducedSignaturesMap.get(key);
			
			if ((data.getSignerInfos() != null) && (data.getSignerInfos().length > 0))
			{
				signature = data.getSignerInfos()[0];
				String signatureType = data.getSignatureType();
				
				ElementList xmlResult;
				ObjectProperty signatureProperty = new ObjectProperty();
				
				key = URLEncoder.encode(key, messageKeys[64]);
				signatureProperty.setId(new URI(key));
				signatureProperty.setType(XmlFactory.createType());
				
				String signingTime = SignerInfoUtils.getSigningTime(signature);
				
				TimeStampReader sdTimeStamp = new TimeStampReader(pdfDoc);
				String signatureDate = signingTime;
				if (signatureDate == null)
				{
					// the signature's own entry of the map, found before its key was encoded
					if (data.getSigningDate() != null)
					{
						Date date = data.getSigningDate();
						signatureDate = DateUtils.format(date);
					}
				}
				if ((signatureDate == null) && (key != null))
				{
					Date date = sdTimeStamp.getTimeStampDate(key);
					if (date != null)
					{
						signatureDate = DateUtils.format(date);
					}
				}
				
				SignerInfoList signerInfos = null;
				
				String[] belongingIds = SignatureUtils.getReferenceIds(signature);
				
				for (int l = 0; l < belongingIds.length; l++)
				{
					signatureInfo = buildSignatureInfo(SignatureUtils.toSignerWrapper(SignatureUtils
					        .findSignatures(signature, belongingIds[l])), new URI(belongingIds[l]));
					if (signerInfos == null)
					{
						signerInfos = new SignerInfoList();
					}
					signerInfos.getItems().add(signatureInfo);
				}
				
				if (signerInfos != null)
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[47]));
				}
				else
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[65]));
				}
				if (signatureType.equalsIgnoreCase(SignatureType.PAdES_LTV.toString()))
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[75]));
				}
				signatureProperty.setSignerInfos(signerInfos);
				xmlResult = buildResult(signerInfos, finalObject.getOptions().getResultSettings(), signatureDate);
				ResultHolder xmlResultHolder = new ResultHolder();
				xmlResultHolder.setResult(xmlResult);
				signatureProperty.setResult(xmlResultHolder);
				
				OriginInfo origin = finalObject.getOptions().getOrigin();
				if (origin != null)
				{
					if (origin.getType() != 0)
					{
						LocationElement xmlLoc = new LocationElement();
						if (origin.getType() == 1)
						{
							FileNameElement xmlFileName = new FileNameElement();
							xmlFileName.setValue("");
							xmlLoc.setFileName(xmlFileName);
						}
						else
						{
							UrlElement xmlUrl = new UrlElement();
							String trueUrl = StringUtils.getBaseUrl(origin.getLocation());
							ObjectData origLoc = finalObject.getDocuments()[documentIndex];
							String sigContent = signatureProperty.getId();
							if (origLoc.getUrl() != null)
							{
								URI uri = origLoc.getUrl().getUri();
								String fileName = StringUtils.getFileName(uri) + messageKeys[23];
								sigContent = fileName;
							}
							xmlUrl.setValue(trueUrl + sigContent);
							xmlLoc.setUrl(xmlUrl);
						}
						
						signatureProperty.setLocation(xmlLoc);
					}
				}
				
				parseRoot.addProperty(signatureProperty);
			}
		}
	}
	


	private void addPkcs7Signatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
	throws Exception
	{
		Pkcs7Container cms = new Pkcs7Container(txdata);

		org.mozilla.jss.c.w [] allSignatures =
			SignatureHelper.getSignerInfos(
				cms.getContent()
			);

		for (
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			org.mozilla.jss.c.w sig = allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(Integer.toString(i)));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
				UtilsFactory.getHashMethod(sig);

			/**
			 * Collect references of the signer
			 */

			References refs = null;

			String [] references =
				ReferenceUtils.getReferenceIds(sig);

			for (
				int l = 0;
				l < references.length;
				++l
			)
			{
				Reference ref =
					buildSignatureInfo(
						ReferenceUtils.wrap(
							ReferenceUtils.findSignerReference(
								sig,
								references[l]
							)
						),
						new URI(
							references[l]
						)
					);

				if (refs == null)
					refs = new References();

				refs.getReferences().add(ref);
			}

			if (refs != null)
			{
				signerMethod.setType(
					new pl.com.galmelix.xml.model.SignatureType(
						messageKeys[1]
					)
				);
			}
			else
			{
				signerMethod.setType(
					new pl.com.galmelix.xml.model.SignatureType(
						messageKeys[69]
					)
				);
			}

			signerMethod.setReferences(refs);

			/**
			 * Set digest info
			 */

			ElementList digest =
				buildResult(
					refs,
					request.getOptions().getResultSettings(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			/**
			 * Mode 0 leaves the signed data out, mode 1 marks it as empty
			 * inline data, any other mode points to a file in the output directory.
			 */

			DataOutput dataOutput =
				request.getOptions().getDataOutput();

			if (dataOutput != null && dataOutput.getMode() != 0)
			{
				DataInfo dataInfo =
					new DataInfo();

				if (dataOutput.getMode() == 1)
				{
					InlineData data = new InlineData();
					data.setValue(""); //$NON-NLS-1$
					dataInfo.setInlineData(data);
				}
				else
				{
					Location location = new Location();

					String primaryLocation =
						StringUtils.withTrailingSeparator(
							dataOutput.getDirectory()
						);

					location.setHref(primaryLocation + cms.getFileName());

					dataInfo.setLocation(location);
				}

				signerMethod.setData(dataInfo);
			}

			result.getSignatures().add(signerMethod);
		}
	}

	private void addRawSignatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
			throws Exception
	{
		org.mozilla.jss.c.w [] allSignatures =
			SignatureHelper.getSignerInfos(
				txdata
			);

		for (
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			org.mozilla.jss.c.w sig = allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(Integer.toString(i)));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
					UtilsFactory.getHashMethod(sig);

			if (digestMethod == null)
				throw new Exception(
					MessageManagerLib.getMessage(
							messageKeys[11]
					)
				);

			signerMethod.setType(new pl.com.galmelix.xml.model.SignatureType(messageKeys[86]));

			/**
			 * Set digest info
			 */

			ElementList digest =
				buildResult(
					null,
					request.getOptions().getResultSettings(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			if (UtilsFactory.hasEmbeddedData(sig))
			{
				DataOutput dataOutput =
					request.getOptions().getDataOutput();

				if (dataOutput != null && dataOutput.getMode() != 0)
				{
					DataInfo dataInfo =
							new DataInfo();

					if (dataOutput.getMode() == 1)
					{
						InlineData data = new InlineData();
						data.setValue(""); //$NON-NLS-1$
						dataInfo.setInlineData(data);
					}
					else
					{
						Location location = new Location();

						String dataLocation =
								StringUtils.withTrailingSeparator(dataOutput.getDirectory());

						dataLocation += UtilsFactory.getFileName(sig);

						location.setHref(
							new File(dataLocation).toURI().toASCIIString()
						);

						dataInfo.setLocation(location);
					}

					signerMethod.setData(dataInfo);
				}
			}
			else
			{
				/**
				 * For detached only
				 */

				DetachedData detached =
						new DetachedData();

				Document document =
					request.getDocuments()[index];

				if (document.getInlineData() != null)
				{
					InlineData data = new InlineData();
					data.setValue(""); //$NON-NLS-1$
					detached.setInlineData(data);
				}
				else
				{
					Location location = new Location();

					String dataLocation =
							StringUtils.directoryOf(
									document.getLocation().getHref()
							);

					dataLocation += UtilsFactory.getFileName(sig);

					location.setHref(
						new File(dataLocation).toURI().toASCIIString()
					);

					detached.setLocation(location);
				}

				signerMethod.setDetachedData(detached);
			}

			result.getSignatures().add(signerMethod);
		}
	}

	private void addXmlSignatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
			throws Exception
	{
		/**
		 * Make signature DOM models.
		 */

		ByteArrayOutputStream origin =
				new ByteArrayOutputStream();

		boolean enveloped =
			XmlStreams.copy(
				new ByteArrayInputStream(
					txdata
				),
				origin
			);

		XmlSignature [] allSignatures =
			SignatureHelper.getXmlSignatures(
				origin.toByteArray(),
				enveloped
			);

		for
		(
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			XmlSignature signature =
					allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(signature.getId()));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
				XmlSignatures.getDigestMethod(
					signature
				);

			pl.com.galmelix.xml.model.References refs = null;

			/**
			 * References are collected only from XAdES or enveloped signatures.
			 */

			if
			(
				signature.getProfile().isXAdES() ||
				signature.getProfile().isEnveloped()
			)
			{
				String [] uris =
					ReferenceUtils.getReferenceUris(
						signature
					);

				for (
					int j = 0;
					j < uris.length;
					++j
				)
				{
					ReferenceWrapper info =
						ReferenceUtils.wrap(
							ReferenceUtils.findXmlReference(
								signature,
								uris[j]
							)
						);

					Reference ref;

					String elementName =
							uris[j];

					if (elementName != null)
					{
						ref =
								buildSignatureInfo(
										info,
										new URI(
											uris[j]
										)
								);
					}
					else
					{
						ref =
								buildSignatureInfo(
									info,
									null
								);
					}

					if (refs == null)
						refs = new References();

					refs.getReferences().add(ref);
				}

				/**
				 * Analyze XAdES archival properties
				 */

				if (signature.getProfile().isArchivalForm())
				{
					String [] propUris =
							ReferenceUtils.getPropertyUris(
								signature
							);

					for (
						int j = 0;
						j < propUris.length;
						++j
					)
					{
						ReferenceWrapper info =
								ReferenceUtils.wrap(
									ReferenceUtils.findPropertyReference(
										signature,
										propUris[j]
									)
								);

						PropertyReference prop;

						String elementName =
								propUris[j];

						if (elementName != null)
						{
							prop =
									buildReferenceInfo(
											info,
											new URI(
												propUris[j]
											)
									);
						}
						else
						{
							prop =
									buildReferenceInfo(
											info,
											null
									);
						}

						if (refs == null)
							refs = new References();

						refs.setProperty(prop);
					}
				}

				signerMethod.setReferences(refs);
			}

			signerMethod.setFormat(
					signature.getProfile().getSignatureFormat()
			);

			/**
			 * Set digest info
			 */

			ElementList digest =
				buildResult(
					refs,
					request.getOptions().getResultSettings(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			/**
			 * Signer info is set only for signatures carrying their data.
			 */

			if (XmlSignatures.hasEmbeddedData(signature))
			{
				DataOutput dataOutput =
					request.getOptions().getDataOutput();

				if (dataOutput != null && dataOutput.getMode() != 0)
				{
					DataInfo dataInfo =
						new DataInfo();

					if (dataOutput.getMode() == 1)
					{
						InlineData data = new InlineData();
						data.setValue(""); //$NON-NLS-1$
						dataInfo.setInlineData(data);
					}
					else
					{
						Location location = new Location();

						String primaryLocation =
							dataOutput.getDirectory();

						URI uri = new URI(
							primaryLocation
						);

						String scheme = uri.getScheme();

						if (scheme == null ||
							scheme.equalsIgnoreCase(messageKeys[78]))
						{
							File file = new File(
								uri.getPath()
							);

							if (file.exists() && file.isDirectory())
							{
								String baseName =
										"";

								if (result.getDocument().getLocation() != null &&
									!"".equals(result.getDocument().getLocation().getHref()))
								{
									baseName =
											StringUtils.baseName(
													result.getDocument().getLocation().getHref()
											);
								}

								/**
								 * Several signatures, or no base name, need the
								 * signature's own file name to keep the files apart.
								 */
								if (allSignatures.length > 1 || "".equals(baseName))
									primaryLocation =
											StringUtils.withTrailingSeparator(primaryLocation)
													+
													baseName
													+
													XmlSignatures.getFileName(signature);
								else
									primaryLocation =
											StringUtils.withTrailingSeparator(primaryLocation)
											+
											baseName;
							}
						}

						location.setHref(primaryLocation);
						dataInfo.setLocation(location);
					}

					signerMethod.setData(dataInfo);
				}
			}

			result.getSignatures().add(signerMethod);
		}
	}

    private void addReferences(SigningTask signature, ObjectItem group, FileLocation location, int index) throws Exception {
        List fileNames = SignatureFileUtils.listFiles(location.getPath());
        Iterator it = fileNames.iterator();
        while (it.hasNext()) {
            String fileName = (String) it.next();
            List signatures = SignatureFileUtils.readSignatures(location.getPath(), fileName);
            int number = 1;
            Iterator signatureIterator = signatures.iterator();
            while (signatureIterator.hasNext()) {
                org.mozilla.jss.c.w cmsSignature = (org.mozilla.jss.c.w) signatureIterator.next();
                ObjectProperty objectProperty = new ObjectProperty();
                objectProperty.setUri(new URI(fileName + "#" + number));
                objectProperty.setMethod(XmlConstants.getDefaultMethod());
                String identifier = CmsNaming.getIdentifier(cmsSignature);
                ReferenceList references = null;
                String[] dataReferences = SignatureDataUtils.getContentReferences(cmsSignature);
                for (int i2 = 0; i2 < dataReferences.length; i2++) {
                    Reference reference = buildSignatureInfo(SignatureDataUtils.wrap(SignatureDataUtils.getContentData(cmsSignature,
                            dataReferences[i2])), new URI(dataReferences[i2]));
                    if (references == null) {
                        references = new ReferenceList();
                    }
                    references.getReferences().add(reference);
                }
                if (references != null) {
                    objectProperty.setSignatureFormat(new SignatureFormat(messageKeys[21]));
                } else {
                    objectProperty.setSignatureFormat(new SignatureFormat(messageKeys[0]));
                }
                objectProperty.setReferences(references);
                ElementList info = buildResult(references, signature.getParameters().getResultSettings(), identifier);
                ReferenceInfoHolder holder = new ReferenceInfoHolder();
                holder.setInfo(info);
                objectProperty.setReferenceInfo(holder);
                OutputSettings output = signature.getParameters().getOutputSettings();
                if (output != null && output.getMode() != 0) {
                    OutputLocation outputLocation = new OutputLocation();
                    if (output.getMode() == 1) {
                        EmbeddedLocation embedded = new EmbeddedLocation();
                        embedded.setValue("");
                        outputLocation.setEmbedded(embedded);
                    } else {
                        FileLocation fileLocation = new FileLocation();
                        String directory = StringUtils.toDirectoryPath(output.getPath());
                        fileLocation.setPath(directory + StringUtils.getFileName(group.getInput().getLocation().getPath()));
                        outputLocation.setFile(fileLocation);
                    }
                    objectProperty.setOutputLocation(outputLocation);
                }
                number++;
                group.getPropertyList().add(objectProperty);
            }
        }
    }

    private void addSignedObjects(SigningTask signature, ObjectItem group, FileLocation location, int index) throws Exception {
        SignatureDocument[] documents = SignatureFileUtils.readXmlSignatures(location.getPath(), false);
        for (int i = 0; i < documents.length; i++) {
            SignatureDocument document = documents[i];
            document.setType(SignatureType.ASICS_XADES_BES);
            ObjectProperty objectProperty = new ObjectProperty();
            objectProperty.setUri(new URI(document.getUri()));
            objectProperty.setMethod(XmlConstants.getDefaultMethod());
            String identifier = SignatureNaming.getIdentifier(document);
            ReferenceList references = null;
            // References are collected only for XAdES or enveloped signatures
            if (document.getType().isXAdES() || document.getType().isEnveloped()) {
                String[] dataReferences = SignatureDataUtils.getSignedReferences(document);
                for (int i2 = 0; i2 < dataReferences.length; i2++) {
                    DataWrapper data = SignatureDataUtils.wrap(SignatureDataUtils.getSignedData(document, dataReferences[i2]));
                    Reference reference;
                    if (dataReferences[i2] != null) {
                        reference = buildSignatureInfo(data, new URI(dataReferences[i2]));
                    } else {
                        reference = buildSignatureInfo(data, null);
                    }
                    if (references == null) {
                        references = new ReferenceList();
                    }
                    references.getReferences().add(reference);
                }
                objectProperty.setReferences(references);
            }
            objectProperty.setSignatureFormat(document.getType().getSignatureFormat());
            ElementList info = buildResult(references, signature.getParameters().getResultSettings(), identifier);
            ReferenceInfoHolder holder = new ReferenceInfoHolder();
            holder.setInfo(info);
            objectProperty.setReferenceInfo(holder);
            OutputSettings output = signature.getParameters().getOutputSettings();
            if (output != null && output.getMode() != 0) {
                OutputLocation outputLocation = new OutputLocation();
                if (output.getMode() == 1) {
                    EmbeddedLocation embedded = new EmbeddedLocation();
                    embedded.setValue("");
                    outputLocation.setEmbedded(embedded);
                } else {
                    FileLocation fileLocation = new FileLocation();
                    String path = output.getPath();
                    URI uri = new URI(path);
                    String scheme = uri.getScheme();
                    if (scheme == null || scheme.isEmpty() || scheme.equalsIgnoreCase(messageKeys[13])) {
                        File file = new File(uri.getPath());
                        // An existing output directory gets the input's file name and, if needed, the signature's file name
                        if (file.exists() && file.isDirectory()) {
                            String baseName = "";
                            FileLocation input = group.getInput().getLocation();
                            if (input != null && !"".equals(input.getPath())) {
                                baseName = StringUtils.getFileName(group.getInput().getLocation().getPath());
                            }
                            if (documents.length > 1 || (documents.length == 1 && "".equals(baseName))) {
                                path = StringUtils.toDirectoryPath(path) + baseName + SignatureNaming.getFileName(document);
                            } else {
                                path = StringUtils.toDirectoryPath(path) + baseName;
                            }
                        }
                    }
                    fileLocation.setPath(path);
                    outputLocation.setFile(fileLocation);
                }
                objectProperty.setOutputLocation(outputLocation);
            }
            group.getPropertyList().add(objectProperty);
        }
    }

    public void addMessagesToSections(KeyCertInfo certInfo, SignerInfo[] signerInfos) {
        if (!getEnabled()) {
            addMessagesToSections(signerInfos, MessageFormat.format(MessageManagerLib.getMessage(messageKeys[24]), certInfo.getBasicSubject(), certInfo.getSerial()), 2011);
        }
    }

    public void addMessagesToEntries(KeyCertInfo certInfo, ObjectGroup[] objectItems) {
        if (!getEnabled()) {
            addMessagesToEntries(objectItems, MessageFormat.format(MessageManagerLib.getMessage(messageKeys[35]), certInfo.getBasicSubject(), certInfo.getSerial()), 2011);
        }
    }

    public void addMessagesToSections(KeyCertInfo[] certInfos, ValidationSettings validationSettings, SignerInfo[] signerInfos) {
        if (!getEnabled()) {
            String formatMessage = formatMessage(validationSettings.getMessage());
            addMessagesToSections(signerInfos, formatMessage + describeCertificates(certInfos), 2019);
        }
    }

    public void addMessagesToEntries(KeyCertInfo[] certInfos, ValidationSettings validationSettings, ObjectGroup[] objectItems) {
        if (!getEnabled()) {
            String formatMessage = formatMessage(validationSettings.getMessage());
            addMessagesToEntries(objectItems, formatMessage + describeCertificates(certInfos), 2019);
        }
    }

    public void addMessagesToResults(KeyCertInfo[] certInfos, boolean primaryMessage, SignedContent signedContent) {
        if (!getEnabled()) {
            String message = MessageManagerLib.getMessage(messageKeys[4]);
            if (primaryMessage) {
                message = message + MessageManagerLib.getMessage(messageKeys[14]);
            } else {
                message = message + MessageManagerLib.getMessage(messageKeys[49]);
            }
            String str = message + describeCertificates(certInfos);
            for (int i = 0; i < signedContent.getSigners().length; i++) {
                SignerInfo signerInfo = signedContent.getSigners()[i];
                ResultItem[][] items = new ResultItem[][]{signerInfo.getCertificates(), signerInfo.getParallelOperations(), signerInfo.getValueRefs()};
                for (int i2 = 0; i2 < items.length; i2++) {
                    for (int i3 = 0; i3 < items[i2].length; i3++) {
                        MessageType messageType = new MessageType(MessageManagerLib.getMessage(messageKeys[17]), 1);
                        MessageDetail messageDetail = new MessageDetail(str, 2013);
                        ItemMessage itemMessage = new ItemMessage();
                        itemMessage.setType(messageType);
                        itemMessage.setDetail(messageDetail);
                        items[i2][i3].add(itemMessage);
                    }
                }
            }
            for (int i = 0; i < signedContent.getObjectGroups().length; i++) {
                ObjectItem[] groups = signedContent.getObjectGroups()[i].getObjectItems();
                for (int i2 = 0; i2 < groups.length; i2++) {
                    MessageType messageType = new MessageType(MessageManagerLib.getMessage(messageKeys[83]), 2);
                    MessageDetail messageDetail = new MessageDetail(str, 2013);
                    ObjectMessage objectMessage = new ObjectMessage();
                    objectMessage.setType(messageType);
                    objectMessage.setDetail(messageDetail);
                    ObjectProperty[] objectProperties = groups[i2].getProperties();
                    for (int i3 = 0; i3 < objectProperties.length; i3++) {
                        objectProperties[i3].add(objectMessage);
                    }
                }
            }
        }
    }

	// ----------------------------------------------------------------------------



	// ----------------------------------------------------------------------------

	/**
	 * Adds a signer info element for each library entry to the signed content.
	 *
	 * @param libraryEntries -
	 *                       array of library entries
	 */
	void buildLibraryEntries(SignedContent signedContent, LibraryEntry libraryEntries[]) throws Exception {
		for (int i = 0; i < libraryEntries.length; i++) {
			LibraryEntry libraryEntry = libraryEntries[i];

			// Retrieve the entry data
			EntryData entryData = libraryEntry.getEntryData();

			String appKey;

			// Create signerInfo element
			SignerInfo signerInfo = new SignerInfo();
			// Create manifest element
			Manifest manifest = new Manifest();
			// Create description element
			ItemDescription description = new ItemDescription();

			// Copy the manifest name, or use the default one
			if (entryData.getManifest() != null) {
				manifest.setName(entryData.getManifest().getName());
			} else {
				appKey = messageKeys[29];
				manifest.setName(appKey);
			}

			if (entryData.getDescription().getValue().equals(messageKeys[76])) {
				// Set description name
				appKey = messageKeys[58];
				description.setValue(appKey);
				manifest.setIncludeAll(true);

				Algorithm algorithmIdentitifer = new Algorithm();
				appKey = messageKeys[37];
				algorithmIdentitifer.setName(appKey);
				signerInfo.setAlgorithm(algorithmIdentitifer);
			} else {
				description.setValue(entryData.getDescription().getValue());
			}

			// Add manifest element
			signerInfo.setManifest(manifest);
			// Add description element
			signerInfo.setDescription(description);

			// Retrieve the entry properties
			EntryProperties properties = libraryEntry.getProperties();

			// Retrieve the certificates
			CertificateData certificates[] = libraryEntry.getCertificates();

			// Process the certificates
			for (int j = 0; j < certificates.length; j++) {
				// Retrieve the certificate data
				CertificateData certificateData = certificates[j];
				// Create certificate reference element
				CertificateRef certificateReference = new CertificateRef();
				// Assign a new id
				certificateReference.setId(pl.com.galmelix.xml.IdGenerator.nextId());

				// Add certificate reference element to signer info
				signerInfo.addSignOperation(certificateReference);

				// Set the referenced certificate data
				certificateReference.setInput(certificateData);

				// Create content element
				pl.com.galmelix.xml.model.ReferenceContent content = new pl.com.galmelix.xml.model.ReferenceContent();

				// Add content element
				certificateReference.setOutput(content);
				if (certificateData.getReference() != null) {
					// Inline data: the content gets an empty item info element
					content.setItemInfo(new ItemInfo());
				} else {
					// Choose the file name suffix
					String certificateName = null;
					boolean stop = false;

					// XML
					// Check if the entry description denotes an XML file
					stop = ContentTypes.isXml(entryData.getDescription().getValue());
					if (stop) {
						certificateName = messageKeys[10];
					}
					// HTML
					// Check if the entry description denotes an HTML file
					if (!stop) {
						stop = ContentTypes.isHtml(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[68];
						}
					}
					// TXT
					// Check if the entry description denotes a text file
					if (!stop) {
						stop = ContentTypes.isText(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[19];
						}
					}
					// PDF
					// Check if the entry description denotes a PDF file
					if (!stop) {
						stop = ContentTypes.isPdf(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[61];
						}
					}
					// Other descriptions compared by value
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[77]);
						if (stop) {
							certificateName = messageKeys[20];
						}
					}
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[79]);
						if (stop) {
							certificateName = messageKeys[41];
						}
					}
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[46]);
						if (stop) {
							certificateName = messageKeys[3];
						}
					}
					// Default suffix
					if (!stop) {
						certificateName = messageKeys[39];
					}

					String fileName;

					// Strip the path and the fragment from the source name
					String value = certificateData.getIdentifier().getValue();
					if (value.lastIndexOf("/") >= 0) {
						value = value.substring(value.lastIndexOf("/") + 1, value.length());
					}
					int sharpPosition = value.lastIndexOf("#");
					if (sharpPosition > 0) {
						value = value.substring(0, value.lastIndexOf("#"));
					}
					// Replace the extension for this suffix
					if (certificateName.equals(messageKeys[87])) {
						value = value.substring(0, value.lastIndexOf(".")) + messageKeys[82];
					}

					// Create certificate name
					if (entryData.getLocation() != null) {
						fileName = pl.com.galmelix.crypto.common.utils.StringUtils.withSeparator(entryData.getLocation().getValue())
								+ value + certificateName;
					} else {
						String directory = pl.com.galmelix.crypto.common.utils.StringUtils
								.parentPath(certificateData.getIdentifier().getValue());
						fileName = directory + value + certificateName;
					}

					// Create certificate content element

					ContentReference cerificateContent = new ContentReference();
					cerificateContent.setFileName(fileName);
					content.setReference(cerificateContent);
				}

				// Add properties
				certificateReference.setProperties(properties);
			}

			signedContent.addTask(signerInfo);
		}
	}

	// ----------------------------------------------------------------------------


	

	 void addSignatures(final SignedContent signedContent, SignatureEntry[] signatures) throws Exception {
		for (SignatureEntry signature : signatures) {
			ObjectGroup objectGroup = new ObjectGroup();
			signedContent.addObjectGroup(objectGroup);
				
			objectGroup.setId(new GroupId(signature.getHeader().getId().getValue()));
				
			objectGroup.setType(new GroupType(signature.getHeader().getType().getValue()));
				
			if (signature.getHeader().getDescription() != null) {
				objectGroup.setDescription(new GroupDescription(signature.getHeader().getDescription().getValue()));
			}
				
			ObjectData[] objectData = signature.getObjects();
			for (int i = 0; i < objectData.length; i++) {
				ObjectData signatureObject = objectData[i];
				ObjectItem objectItem = new ObjectItem();
				objectItem.setObjectData(signatureObject);
				objectGroup.addObjectItem(objectItem);
				byte[] objectContent = null;
				if (signatureObject.getContentStream() == null) { 	
					objectContent = provider.b64ToBin(signatureObject.getInlineContent().getValue());
					
				} else {	
					ObjectStream objectContentStream = signatureObject.getContentStream();
					objectContent = DataReader.readData(objectContentStream.getInput());
				}
				SignatureType type = SignatureTypeDetector.detect(objectContent);
				if (type.isPKCS7())
					addSignatureElements(signature, objectItem, objectContent, i);
				else if (type.isPADES())
					addMappedSignatureElements(signature, objectItem, objectContent, i);
				else if (type.isELS())
					addRawSignatures(signature, objectItem, objectContent, i);
				else if (type.isXAdES() || type.isEnveloped())
					addXmlSignatures(signature, objectItem, objectContent, i);
				else if (type.isASICSXAdES())
					addSignedObjects(signature, objectItem, signatureObject.getContentStream(), i);
				else if (type.isASICSCAdES())
					addReferences(signature, objectItem, signatureObject.getContentStream(), i);
				else if (type.isSMIME())
					addPkcs7Signatures(signature, objectItem, objectContent, i);
				else
					throw new Exception(messageKeys[26]);
				
				if (objectItem.getProperties() != null) {
					if (signature.getAttributes() != null) {
						for (int j = 0; j < objectItem.getProperties().length; j++) {
							objectItem.getProperties()[j].apply(signature.getAttributes());
						}
					}
				
					if (objectItem.getProperties() != null) {
						if (signature.getParameters() != null) {
							for (int j = 0; j < objectItem.getProperties().length; j++) {
								objectItem.getProperties()[j].apply(signature.getParameters());
							}
						}
					}
				}
				
			}
		}
	}

   	public byte [] extractContent(SignatureValue signature) {
    	try {
    		if (signature.getInlineValue() != null)
    			return signature.getInlineValue().getData();
   			return DataReader.readData(signature.getContentStream().getInput());
   		}
   		catch (Exception e) {
   			return null;
   		}		
    }

	void configureTimeStamping(final VerifyingProperties verifyingProperties, 
			final KeyCertInfo tsaKeyCertInfo) throws EngineException { 
		TimeStampingProperties timeStampingProperties = settings.getTimeStamping().getProperties();
		if (timeStampingProperties.isAuthorisation() && tsaKeyCertInfo == null) {
			EngineException ce = new EngineException(
					MessageManagerLib.getMessage(messageKeys[6]), 
					2015);
			throw ce;
		}
		timeStampingProperties.setKeyCertInfo(tsaKeyCertInfo);
		timeStampingProperties.setPublicProvider(new PublicProvider());
		verifyingProperties.setTimeStampingProperties(timeStampingProperties);
	}

	/**
	 * Returns the given exception unchanged.
	 */
	private static Exception passThrough(Exception exception) {
		return exception;
	}



    /**
     * Builds a one-element list for the first element whose type is recognised; returns null otherwise.
     */
    private ElementList buildResult(SignatureContainer container, ElementSet elements, String string) throws Exception {
        String[] flags = MainFrame.getFlags();
        Object[] arrobject = elements.getElements();
        ElementList elementList = new ElementList();
        for (int i = 0; i < elements.getElements().length; ++i) {
            try {
                boolean matches = arrobject[i].getClass().getName().equals(SubjectName.class.getName());
                if (flags != null) {
                    if (matches) {
                        container.getEntries();
                    }
                    return null;
                }
                if (matches) {
                    if (string != null) {
                        SubjectName subjectName = new SubjectName();
                        subjectName.setValue(string);
                        elementList.add(subjectName);
                        return elementList;
                    }
                    TextElement textElement = new TextElement();
                    textElement.setValue("");
                    elementList.add(textElement);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(CertificateInfo.class.getName())) {
                    CertificateInfo certificateInfo = new CertificateInfo();
                    certificateInfo.setValue(((CertificateInfo) arrobject[i]).getValue());
                    elementList.add(certificateInfo);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(TextElement.class.getName())) {
                    TextElement textElement = new TextElement();
                    textElement.setValue("");
                    elementList.add(textElement);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(DateElement.class.getName()) && container != null) {
                    SignatureEntry[] entries = container.getEntries();
                    if (entries.length > 0) {
                        DateElement dateElement = new DateElement();
                        if (entries[entries.length - 1].getValue() != null) {
                            dateElement.setValue(entries[entries.length - 1].getValue().toString());
                        }
                        elementList.add(dateElement);
                        return elementList;
                    }
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
        }
        return null;
    }

    private String describeCertificates(KeyCertInfo[] certInfos) {
        String[] flags = MainFrame.getFlags();
        if (certInfos.length <= 0) return MessageManagerLib.getMessage(messageKeys[25]);
        String description = MessageManagerLib.getMessage(messageKeys[32]);
        for (int i = 0; i < certInfos.length; ++i) {
            description = description + "\n" + String.valueOf(i + 1) + messageKeys[71] + MessageManagerLib.getMessage(messageKeys[59]) + certInfos[i].getBasicIssuer();
            description = description + "\n" + MessageManagerLib.getMessage(messageKeys[53]) + certInfos[i].getSerial();
            description = description + "\n" + MessageManagerLib.getMessage(messageKeys[43]) + certInfos[i].getBasicSubject();
            if (flags != null) break;
        }
        return description;
    }

    protected void addMessagesToTree(SignedContent signedContent, String text, int result) {
        String[] flags = MainFrame.getFlags();
        for (int i = 0; i < signedContent.getSigners().length; ++i) {
            SignerInfo signerInfo = signedContent.getSigners()[i];
            MessageTarget[][] messageNodeArray = new MessageTarget[][]{signerInfo.getCertificates(), signerInfo.getParallelOperations(), signerInfo.getValueRefs()};
            if (flags != null) break;
            for (int n = 0; n < messageNodeArray.length; ++n) {
                for (int n2 = 0; n2 < messageNodeArray[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[42]), 2);
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    MessageNode messageNode = new MessageNode();
                    messageNode.add(resultMessage);
                    messageNode.add(messageProperty);
                    messageNodeArray[n][n2].add(messageNode);
                }
            }
        }
        for (int i = 0; i < signedContent.getObjectGroups().length; ++i) {
            ObjectItem[] objectItems = signedContent.getObjectGroups()[i].getObjectItems();
            if (flags != null) break;
            for (int n = 0; n < objectItems.length; ++n) {
                ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[45]), 4);
                MessageProperty messageProperty = new MessageProperty(text, result);
                PropertyNode propertyNode = new PropertyNode();
                propertyNode.add(resultMessage);
                propertyNode.add(messageProperty);
                for (int n3 = 0; n3 < objectItems[n].getProperties().length; ++n3) {
                    objectItems[n].getProperties()[n3].add(propertyNode);
                }
            }
        }
        for (int i = 0; i < signedContent.getElementGroups().length; ++i) {
            ElementGroup elementGroup = signedContent.getElementGroups()[i];
            ElementItem[][] elementItemArray = new ElementItem[][]{elementGroup.getEntries(), elementGroup.getRefs()};
            if (flags != null) return;
            for (int n = 0; n < elementItemArray.length; ++n) {
                for (int n4 = 0; n4 < elementItemArray[n].length; ++n4) {
                    ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[63]), 1);
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    ElementMessage elementMessage = new ElementMessage();
                    elementMessage.add(resultMessage);
                    elementMessage.add(messageProperty);
                    elementItemArray[n][n4].add(elementMessage);
                }
            }
        }
    }

    protected void addPlainMessage(MessageTarget messageTarget) {
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[80]), 1);
        MessageProperty messageProperty = new MessageProperty(MessageManagerLib.getMessage(messageKeys[38]), 2010);
        MessageNode messageNode = new MessageNode();
        messageNode.add(resultMessage);
        messageNode.add(messageProperty);
        messageTarget.add(messageNode);
    }

    void addCertificateInfo(MessageTarget messageTarget) {
        String message = MessageManagerLib.getMessage(messageKeys[22]) + "\n";
        message = message + this.describeCertificates(this.certInfos);
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
        MessageProperty messageProperty = new MessageProperty(message, 2015);
        MessageNode messageNode = new MessageNode();
        messageNode.add(resultMessage);
        messageNode.add(messageProperty);
        messageTarget.add(messageNode);
    }

    protected void addWarningsToSection(SignerInfo signerInfo, String text, int result) {
        String[] flags = MainFrame.getFlags();
        CertificateRef[] certificates = signerInfo.getCertificates();
        int n = 0;
        do {
            if (n >= certificates.length) return;
            ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
            MessageProperty messageProperty = new MessageProperty(text, result);
            MessageNode messageNode = new MessageNode();
            messageNode.add(resultMessage);
            messageNode.add(messageProperty);
            certificates[n].add(messageNode);
            ++n;
        } while (flags == null);
    }

    void addMessageToNode(MessageTarget structureNode, String text, int result) {
        ResultMessage entryMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
        MessageProperty property = new MessageProperty(text, result);
        MessageNode node = new MessageNode();
        node.add(entryMessage);
        node.add(property);
        structureNode.add(node);
    }

    void addMessageToItem(ElementItem elementItem, String text, int result) {
        ResultMessage entryMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[67]), 1);
        MessageProperty property = new MessageProperty(text, result);
        ElementMessage item = new ElementMessage();
        item.add(entryMessage);
        item.add(property);
        elementItem.add(item);
    }

    protected void addMessageToAttribute(ObjectProperty objectProperty, String text, int result) {
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[60]), 1);
        MessageProperty messageProperty = new MessageProperty(text, result);
        PropertyNode propertyNode = new PropertyNode();
        propertyNode.add(resultMessage);
        propertyNode.add(messageProperty);
        objectProperty.add(propertyNode);
    }

    public void addAllMessages(SignedContent content, String text, int result) {
        this.addMessagesWithKey(content.getSigners(), text, MessageManagerLib.getMessage(messageKeys[17]), result);
        this.addEntryMessagesWithKey(content.getObjectGroups(), text, MessageManagerLib.getMessage(messageKeys[83]), result);
        this.addItemMessagesWithKey(content.getElementGroups(), text, MessageManagerLib.getMessage(messageKeys[63]), result);
        this.addResults(content.getReferenceGroups(), content.getSignedInfos(), text, result);
    }

    private void addResults(ArrayList<ReferenceGroup> referenceGroups, ArrayList<SignedInfo> signedInfos, String text, int result) {
        String[] flags = MainFrame.getFlags();
        for (int n2 = 0; n2 < referenceGroups.size(); ++n2) {
            ReferenceGroup referenceGroup = referenceGroups.get(n2);
            if (flags != null) break;
            for (int n3 = 0; n3 < referenceGroup.getEntries().size(); ++n3) {
                ReferenceEntry referenceEntry = referenceGroup.getEntries().get(n3);
                EncryptingResultWrapper encryptingResultWrapper = new EncryptingResultWrapper();
                encryptingResultWrapper.setResult(1);
                referenceEntry.add(this.toResult(encryptingResultWrapper, false).getValue1());
                referenceEntry.add(new MessageProperty(text, result));
            }
        }
        for (int n4 = 0; n4 < signedInfos.size(); ++n4) {
            SignedInfo signedInfo = signedInfos.get(n4);
            for (int n5 = 0; n5 < signedInfo.getReferenceItems().size(); ++n5) {
                ReferenceItem referenceItem = signedInfo.getReferenceItems().get(n5);
                EncryptingResultWrapper encryptingResultWrapper = new EncryptingResultWrapper();
                encryptingResultWrapper.setResult(1);
                referenceItem.add(this.toResult(encryptingResultWrapper, true).getValue1());
                referenceItem.add(new MessageProperty(text, result));
                if (flags != null) break;
            }
            if (flags != null) return;
        }
    }

    void addMessagesToSections(SignerInfo[] signerInfos, String text, int result) {
        this.addMessagesWithKey(signerInfos, text, MessageManagerLib.getMessage(messageKeys[17]), result);
    }

    private void addMessagesWithKey(SignerInfo[] signerInfos, String text, String key, int result) {
        String[] flags = MainFrame.getFlags();
        for (int i = 0; i < signerInfos.length; ++i) {
            SignerInfo signerInfo = signerInfos[i];
            MessageTarget[][] messageNodeArray = new MessageTarget[][]{signerInfo.getCertificates(), signerInfo.getParallelOperations(), signerInfo.getValueRefs()};
            if (flags != null) return;
            for (int n = 0; n < messageNodeArray.length; ++n) {
                for (int n2 = 0; n2 < messageNodeArray[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(key, MessageManagerLib.resolveCode(key));
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    MessageNode messageNode = new MessageNode();
                    messageNode.add(resultMessage);
                    messageNode.add(messageProperty);
                    messageNodeArray[n][n2].add(messageNode);
                }
            }
        }
    }

    private void addItemMessagesWithKey(ElementGroup[] elementGroups, String text, String key, int result) {
        String[] flags = MainFrame.getFlags();
        for (int i = 0; i < elementGroups.length; ++i) {
            ElementGroup elementGroup = elementGroups[i];
            ElementItem[][] elementItems = new ElementItem[][]{elementGroup.getEntries(), elementGroup.getRefs()};
            if (flags != null) return;
            for (int n = 0; n < elementItems.length; ++n) {
                for (int n2 = 0; n2 < elementItems[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(key, MessageManagerLib.resolveCode(key));
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    ElementMessage elementMessage = new ElementMessage();
                    elementMessage.add(resultMessage);
                    elementMessage.add(messageProperty);
                    elementItems[n][n2].add(elementMessage);
                }
            }
        }
    }

    void addMessagesToEntries(ObjectGroup[] objectGroups, String text, int result) {
        this.addEntryMessagesWithKey(objectGroups, text, MessageManagerLib.getMessage(messageKeys[83]), result);
    }

    void addEntryMessagesWithKey(ObjectGroup[] objectGroups, String text, String key, int result) {
        String[] flags = MainFrame.getFlags();
        for (int i = 0; i < objectGroups.length; ++i) {
            ObjectItem[] objectItems = objectGroups[i].getObjectItems();
            for (int n2 = 0; n2 < objectItems.length; ++n2) {
                ResultMessage resultMessage = new ResultMessage(key, MessageManagerLib.resolveCode(key));
                MessageProperty messageProperty = new MessageProperty(text, result);
                PropertyNode propertyNode = new PropertyNode();
                propertyNode.add(resultMessage);
                propertyNode.add(messageProperty);
                ObjectProperty[] properties = objectItems[n2].getProperties();
                if (flags != null) return;
                for (int n3 = 0; n3 < properties.length; ++n3) {
                    properties[n3].add(propertyNode);
                }
            }
            if (flags != null) return;
        }
    }
}
