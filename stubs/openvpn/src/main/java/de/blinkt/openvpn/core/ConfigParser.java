/*
 * Lines go through parseConfig into the options map, keyed by lower-cased option name, with every
 * occurrence kept in config order, so parseConfig has to run before getOption, getAuthUserPassFile
 * or convertProfile read anything. getOption hands back the last occurrence of a repeated option,
 * but it first checks the argument count of every occurrence, so one malformed duplicate fails the
 * whole lookup. An inline block is stored as a one-argument option, so ca, cert or key pass the
 * one-to-two argument check whether they name a file or embed the data.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the OpenVPN engine's config parser. It reads OpenVPN config text: one option per
 * line ("name arg..."; '#' and ';' start comments; arguments may be quoted) and inline blocks
 * ("&lt;ca&gt;...&lt;/ca&gt;"), whose content becomes the option's argument as "[[INLINE]]content".
 * convertProfile turns the options the app uses into a VpnProfile.
 */
public class ConfigParser {

    private static final String DEFAULT_PROTO = "udp";

    private final Map<String, Vector<Vector<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.startsWith("<") && trimmed.endsWith(">") && !trimmed.startsWith("</")) {
                String tag = trimmed.substring(1, trimmed.length() - 1);
                addOption(tag, "[[INLINE]]" + readInlineBlock(br, tag));
                continue;
            }
            Vector<String> args = splitLine(trimmed);
            if (!args.isEmpty()) {
                addOption(args);
            }
        }
    }

    private String readInlineBlock(BufferedReader br, String tag) throws IOException, ConfigParseError {
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            if (line.trim().equals("</" + tag + ">")) {
                return content.toString();
            }
            content.append(line).append('\n');
        }
        throw new ConfigParseError("No closing tag found for <" + tag + ">");
    }

    private void addOption(String... args) {
        Vector<String> option = new Vector<>();
        for (String arg : args) {
            option.add(arg);
        }
        addOption(option);
    }

    private void addOption(Vector<String> option) {
        String name = option.get(0).toLowerCase(Locale.US);
        option.set(0, name);
        Vector<Vector<String>> values = options.get(name);
        if (values == null) {
            values = new Vector<>();
            options.put(name, values);
        }
        values.add(option);
    }

    /**
     * Splits at white space outside quotes; a comment ends the line. A backslash escapes the next
     * character.
     */
    private Vector<String> splitLine(String line) throws ConfigParseError {
        Vector<String> args = new Vector<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && quote != '\'' && i + 1 < line.length()) {
                arg.append(line.charAt(++i));
                inArg = true;
            } else if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    arg.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else if ((c == '#' || c == ';') && !inArg) {
                break;
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (quote != 0) {
            throw new ConfigParseError("Unterminated quote in line: " + line);
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args;
    }

    /**
     * The last occurrence of the option (index 0 its name, then its arguments), or null when the
     * config has none.
     */
    public Vector<String> getOption(String option, int minArgs, int maxArgs) throws ConfigParseError {
        Vector<Vector<String>> values = getAllOption(option, minArgs, maxArgs);
        return values == null ? null : values.lastElement();
    }

    private Vector<Vector<String>> getAllOption(String option, int minArgs, int maxArgs) throws ConfigParseError {
        Vector<Vector<String>> values = options.get(option);
        if (values == null) {
            return null;
        }
        for (Vector<String> value : values) {
            int argCount = value.size() - 1;
            if (argCount < minArgs || argCount > maxArgs) {
                throw new ConfigParseError(String.format(Locale.US,
                        "Option %s has %d parameters, expected between %d and %d", option, argCount, minArgs, maxArgs));
            }
        }
        return values;
    }

    public boolean isUdpProto(String proto) {
        return proto.toLowerCase(Locale.US).startsWith("udp");
    }

    /**
     * The argument of auth-user-pass: a file name or embedded data; null when absent or bare.
     */
    public String getAuthUserPassFile() {
        Vector<Vector<String>> values = options.get("auth-user-pass");
        return values == null || values.lastElement().size() < 2 ? null : values.lastElement().get(1);
    }

    /**
     * Sets user name and password from embedded auth-user-pass data: first line user, second
     * line password.
     */
    public static void useEmbeddedUserAuth(VpnProfile profile, String inlineData) {
        String[] parts = VpnProfile.getEmbeddedContent(inlineData).split("\n");
        profile.mUsername = parts[0];
        if (parts.length > 1) {
            profile.mPassword = parts[1];
        }
    }

    /**
     * Each "remote host [port [proto]]" becomes a connection; port and proto default to the
     * "port" and "proto" options, then to 1194 and UDP.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile profile = new VpnProfile();
        Vector<String> port = getOption("port", 1, 1);
        Vector<String> proto = getOption("proto", 1, 1);
        String defaultPort = port != null ? port.get(1) : "1194";
        String defaultProto = proto != null ? proto.get(1) : DEFAULT_PROTO;
        Vector<Vector<String>> remotes = getAllOption("remote", 1, 3);
        if (remotes != null) {
            for (Vector<String> remote : remotes) {
                String remotePort = remote.size() > 2 ? remote.get(2) : defaultPort;
                String remoteProto = remote.size() > 3 ? remote.get(3) : defaultProto;
                try {
                    profile.mConnections.add(new VpnProfile.Connection(remote.get(1),
                            Integer.parseInt(remotePort), isUdpProto(remoteProto)));
                } catch (NumberFormatException e) {
                    throw new ConfigParseError("Invalid port in remote: " + remotePort);
                }
            }
        }
        profile.mIPv4Address = getArgument("ifconfig");
        profile.mCaFilename = getArgument("ca");
        profile.mClientCertFilename = getArgument("cert");
        profile.mClientKeyFilename = getArgument("key");
        profile.mTLSAuthFilename = getArgument("tls-auth");
        profile.mPKCS12Filename = getArgument("pkcs12");
        profile.mCrlFilename = getArgument("crl-verify");
        return profile;
    }

    private String getArgument(String option) throws ConfigParseError {
        Vector<String> value = getOption(option, 1, 2);
        return value == null ? null : value.get(1);
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }
}
