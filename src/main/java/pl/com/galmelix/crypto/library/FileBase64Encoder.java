/*
 * Decodes a three-entry string table when the class loads. main then reads a password from a file
 * and opens CryptoLibrary2 with it. It signs one string with the first certificate that
 * CryptoLibrary2 lists. When MainFrame.getFlags() is non-null and certificates exist, the string
 * signed is the first certificate entry. Otherwise every certificate is printed and the Base64
 * form of the password is signed. With an empty certificate list nothing is signed.
 */
package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.transport.DataReader;

/**
 * Narzedzie wypisujace certyfikaty i podpisujace haslo zakodowane w Base64.
 */
public class FileBase64Encoder {
    private static final String[] strings = decryptStrings();

    // odszyfrowanie tablicy napisow
    private static String[] decryptStrings() {
        String[] result = new String[3];
        int count = 0;
        // Three chunks are packed here, one for each result slot. The first chunk's length comes
        // from chunkLength's initial value, 39. Each later chunk is preceded by one char that
        // holds its length.
        String data = "7\013\014h_\042{?\003\004k\031=70\034\030w\004*77\013\014h]6\177'\032\010i\027649\035\016i\005\006:'*H\015\020\013\023s\031#s0\017\025bJe";
        int dataLength = data.length();
        char chunkLength = '\'';
        int offset = -1;
        while (true) {
            offset++;
            char[] charArray = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 115;
                        break;
                    default:
                        key = 44;
                        break;
                }
                // Each char is XORed with 54 ^ key, where key cycles through seven values by
                // position within the chunk. For example, at pos 0 the mask is 54 ^ 101 = 83. pos
                // restarts at 0 for every chunk.
                charArray[pos] = (char) (charArray[pos] ^ (54 ^ key));
                pos++;
            } while (pos < charArray.length);
            result[count++] = new String(charArray).intern();
            offset += chunkLength;
            // Decoding stops once the offset passes the end of the data, so the packed lengths
            // must sum exactly or result overflows its three slots.
            if (offset >= dataLength) {
                return result;
            }
            chunkLength = data.charAt(offset);
        }
    }

    /**
     * publiczna metoda startowa aplikacji
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Uruchomienie biblioteki
        String pass = new String(DataReader.readFromFile(strings[0]), strings[1]);
        String[] flags = MainFrame.getFlags();
        CryptoLibrary2 cryptoLibrary2 = new CryptoLibrary2(pass);
        String[] certificates = cryptoLibrary2.listCertificates();
        PublicProvider publicProvider = new PublicProvider();
        String encryptedString;
        // With flags set, the first certificate entry itself becomes the signed text and nothing
        // is printed.
        if (flags != null && certificates.length > 0) {
            encryptedString = certificates[0];
        } else {
            // wyswietl certyfikaty
            for (String str : certificates) {
                System.out.println(strings[2] + str);
            }
            // zakoduj haslo w Base64
            byte[] rawString = pass.getBytes();
            encryptedString = publicProvider.binToB64(rawString);
        }
        // podpisz z uzyciem pierwszego certyfikatu z listy
        if (certificates.length > 0) {
            cryptoLibrary2.signString(encryptedString, certificates[0]);
        }
    }
}
