/*
 * Writes a crash report straight into a protobuf CodedOutputStream, field by field, without
 * generated message classes. The public write methods each emit one part of the top-level message:
 * session identity fields 1 to 3 directly, then identifiers, application, operating system, device
 * and crash event as length-delimited fields 6 to 10. Every nested message is written as a tag,
 * then a varint length from a matching compute helper, then its fields. Each helper must therefore
 * count exactly the fields, tags and values its writer emits. writeCrashEvent also reads and
 * clears the given log source.
 */
package unnamed;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

// 编码报告结构为 Protocol Buffer 格式
class ReportProtoEncoder {

    // 固定值定义
    private static final ByteString zeroValue = ByteString.copyFromUtf8("0");
    /**
     * Both constants are shared by the size and write code: the one-byte string "0" fills the two
     * text fields of the signal message, and "Unity" marks field 8 of the application message when
     * a Unity version is given.
     */
    private static final ByteString unityValue = ByteString.copyFromUtf8("Unity");

    // 会话标识部分
    public static void writeSessionIdentity( // 写入会话标识部分
            CodedOutputStream protoWriter,
            String appId,
            String installationUuId,
            long timestampSeconds
    ) throws IOException {
        // These three fields go straight into the enclosing message with no tag-and-length
        // wrapper, unlike the other public write methods: installation id as field 1, app id as
        // field 2, and the timestamp as unsigned varint field 3.
        protoWriter.writeBytes(1, ByteString.copyFromUtf8(installationUuId)); // 设置安装标识
        protoWriter.writeBytes(2, ByteString.copyFromUtf8(appId)); // 设置应用程序标识
        protoWriter.writeUInt64(3, timestampSeconds); // 设置时间戳
    }

    // 应用标识部分
    public static void writeApplicationEvent( // 写入应用标识部分
            CodedOutputStream protoWriter,
            String identifier,
            String version,
            String displayVersion,
            String buildVersion,
            String installationUuId,
            int deliveryMechanism,
            String unityVersion
    ) throws IOException {
        // Each string is encoded once, and the same ByteString goes to both the size computation
        // and the write calls, so the length prefix counts exactly the bytes written.
        final ByteString identifierByteString = ByteString.copyFromUtf8(identifier);
        final ByteString versionByteString = ByteString.copyFromUtf8(version);
        final ByteString displayVersionByteString = ByteString.copyFromUtf8(displayVersion);
        final ByteString buildVersionByteString = ByteString.copyFromUtf8(buildVersion);
        final ByteString installationUuIdByteString = ByteString.copyFromUtf8(installationUuId);
        final ByteString unityVersionByteString;
        // A null Unity version is carried as a null ByteString, and computeApplicationSize and the
        // writes below then both leave out fields 8 and 9 together.
        if (unityVersion != null) {
            unityVersionByteString = ByteString.copyFromUtf8(unityVersion);
        } else {
            // 这里表明该应用不是 Unity 制作的
            unityVersionByteString = null;
        }

        // 写入应用信息到 protoWriter
        protoWriter.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The length prefix must equal the body that follows. Take identifier "a.b", display and
        // build versions "1", version "1.0", a 36-character install id, no Unity version and
        // mechanism 1. Fields 1 to 3 give 5+3+3, the version wrapper 7, field 6 38 and field 10 2,
        // so 58 is written.
        protoWriter.writeRawVarint32(
                computeApplicationSize(
                        identifierByteString,
                        versionByteString,
                        displayVersionByteString,
                        buildVersionByteString,
                        installationUuIdByteString,
                        deliveryMechanism,
                        unityVersionByteString
                )
        );

        // 写入应用标识字断
        protoWriter.writeBytes(1, identifierByteString);

        // 写入应用显示版本字断
        protoWriter.writeBytes(2, displayVersionByteString);

        // 写入应用内部构建版本字断
        protoWriter.writeBytes(3, buildVersionByteString);

        // 写入嵌套的版本信息到 protoWriter
        protoWriter.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // Field 5 is itself a small message whose only field 1 holds the version, so its length is
        // just that one field's encoded size.
        protoWriter.writeRawVarint32(computeStringFieldSize(versionByteString));

        // 写入版本字断
        protoWriter.writeBytes(1, versionByteString);

        // 写入应用安装编号字断
        protoWriter.writeBytes(6, installationUuIdByteString);

        if (unityVersionByteString != null) { // 如果是 Unity 应用，则构造 "Unity 信息"
            protoWriter.writeBytes(8, unityValue); // Unity 标识
            protoWriter.writeBytes(9, unityVersionByteString);
        }

        // 写入应用程序更新方式字断
        protoWriter.writeEnum(10, deliveryMechanism);
    }

    // 操作系统部分
    public static void writeOperatingSystem( // 写入操作系统部分
            CodedOutputStream protoWriter,
            String osRelease,
            String osCodename,
            boolean isRooted
    ) throws IOException {
        final ByteString osReleaseByteString = ByteString.copyFromUtf8(osRelease);
        final ByteString osCodenameByteString = ByteString.copyFromUtf8(osCodename);

        // 写入操作系统信息
        protoWriter.writeTag(8, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The body length covers the constant enum value 3 in field 1, the release and codename
        // strings and the rooted flag, the same four fields computeOsSize counts; a bool always
        // takes one tag byte and one value byte.
        protoWriter.writeRawVarint32(
                computeOsSize(
                        osReleaseByteString,
                        osCodenameByteString,
                        isRooted
                )
        );

        // 写入操作系统类型字断
        protoWriter.writeEnum(1, 3);

        // 写入操作系统版本字断
        protoWriter.writeBytes(2, osReleaseByteString);

        // 写入操作系统代号字断
        protoWriter.writeBytes(3, osCodenameByteString);

        // 写入设备 root/越狱状态字断
        protoWriter.writeBool(4, isRooted);
    }

    // 设备信息部分
    public static void writeDeviceInfo( // 写入设备信息部分
            CodedOutputStream protoWriter,
            int arch,
            String model,
            int availableProcessors,
            long totalRamBytes,
            long diskSpaceBytes,
            boolean isEmulator,
            Map<Attributes.AttributeKey, String> deviceCustomAttributes,
            int androidOsType,
            String manufacturer,
            String unityVersion
    ) throws IOException {
        // toStringValue keeps null as null, so manufacturer field 13 and Unity version field 14
        // are skipped, both here and in computeDeviceInfoSize, when absent.
        final ByteString modelByteString = toStringValue(model);
        final ByteString unityVersionByteString = toStringValue(unityVersion);
        final ByteString manufacturerByteString = toStringValue(manufacturer);

        protoWriter.writeTag(9, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The prefix comes from computeDeviceInfoSize, which mirrors the writes below: fields 3 to
        // 7, 10, one field-11 entry per custom attribute, 12, and the optional 13 and 14.
        protoWriter.writeRawVarint32(
                computeDeviceInfoSize(
                        arch,
                        modelByteString,
                        availableProcessors,
                        totalRamBytes,
                        diskSpaceBytes,
                        isEmulator,
                        deviceCustomAttributes,
                        androidOsType,
                        manufacturerByteString,
                        unityVersionByteString
                )
        );

        // 写入应用程序架构字断
        protoWriter.writeEnum(3, arch);

        // 写入设备型号字断
        protoWriter.writeBytes(4, modelByteString);

        // 写入设备可用处理器核心数量字断
        protoWriter.writeUInt32(5, availableProcessors);

        // 写入设备 RAM 总容量字断
        protoWriter.writeUInt64(6, totalRamBytes);

        // 写入设备磁盘总容量字断
        protoWriter.writeUInt64(7, diskSpaceBytes);

        // 写入该设备是否为模拟器字断
        protoWriter.writeBool(10, isEmulator);

        // Each custom attribute becomes its own length-delimited field 11, holding the key's
        // protobufIndex as enum field 1 and the UTF-8 value as field 2. Entries appear in the
        // map's iteration order, which does not change the total size.
        for (Map.Entry<Attributes.AttributeKey, String> entry :
                deviceCustomAttributes.entrySet()) {
            protoWriter.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            protoWriter.writeRawVarint32(
                    computeAttributeEntrySize(
                            entry.getKey(),
                            entry.getValue()
                    )
            );
            protoWriter.writeEnum(1, entry.getKey().protobufIndex); // key
            protoWriter.writeBytes(2, ByteString.copyFromUtf8(entry.getValue())); // value
        }

        // 写入设备 Android 操作系统类型字断
        protoWriter.writeUInt32(12, androidOsType);

        if (manufacturerByteString != null) { // 写入设备制造商字断
            protoWriter.writeBytes(13, manufacturerByteString);
        }

        if (unityVersionByteString != null) { // 写入该设备 Unity 版本字断
            protoWriter.writeBytes(14, unityVersionByteString);
        }
    }

    // 为会话构建用于识别的标识符集合
    public static void writeSessionIdentifiers( // 写入用于识别会话的标识符信息
            CodedOutputStream protoWriter,
            String sessionUuId,
            String firebaseInstallationId,
            String firebaseAuthenticationToken
    ) throws IOException {
        // A null session id is written as an empty string, so field 1 is always present, while the
        // installation id and auth token fields are left out entirely when null.
        final ByteString sessionUuIdByteString = ByteString.copyFromUtf8(sessionUuId != null ? sessionUuId : "");
        final ByteString firebaseInstallationIdByteString = toStringValue(firebaseInstallationId);
        final ByteString firebaseAuthenticationTokenByteString = toStringValue(firebaseAuthenticationToken);

        // The body size is summed inline rather than by a helper, and its three conditions must
        // match the three writes below. A 36-character session id alone gives 1 tag byte, 1 length
        // byte and 36 bytes, so 38.
        int result = 0;
        result += CodedOutputStream.computeBytesSize(1, sessionUuIdByteString);

        if (firebaseInstallationId != null) {
            result += CodedOutputStream.computeBytesSize(2, firebaseInstallationIdByteString);
        }

        if (firebaseAuthenticationToken != null) {
            result += CodedOutputStream.computeBytesSize(3, firebaseAuthenticationTokenByteString);
        }

        protoWriter.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED); // 写入标识符集合
        protoWriter.writeRawVarint32(result);
        protoWriter.writeBytes(1, sessionUuIdByteString);

        if (firebaseInstallationId != null) {
            protoWriter.writeBytes(2, firebaseInstallationIdByteString);
        }

        if (firebaseAuthenticationToken != null) {
            protoWriter.writeBytes(3, firebaseAuthenticationTokenByteString);
        }
    }

    // 引发崩溃事件时的信息
    public static void writeCrashEvent( // 写入事件信息
            CodedOutputStream protoWriter,
            long eventTime,
            String tag,
            ExceptionInfo exceptionInfo,
            Thread crashedThread,
            StackTraceElement[] stackTraceElements,
            Thread[] threads,
            List<StackTraceElement[]> threadStackTraceElements,
            Map<String, String> customEventAttributes,
            LogSource logSource,
            ActivityManager.RunningAppProcessInfo processInfo,
            int deviceOrientation,
            String applicationIdentifier,
            String applicationVersion,
            Float batteryLevel,
            int batteryStage,
            boolean isPowerManagerTrustedToBeRestricted,
            long totalRam,
            long diskSpace
    ) throws IOException {
        // Hyphens are stripped from the version before encoding, so "1.2-rc" is stored as "1.2rc";
        // a null version leaves field 4 out of the identifiers message.
        final ByteString applicationIdentifierByteString = ByteString.copyFromUtf8(applicationIdentifier);
        final ByteString applicationVersionByteString;

        if (applicationVersion != null) {
            applicationVersionByteString = ByteString.copyFromUtf8(applicationVersion.replace("-", ""));
        } else {
            applicationVersionByteString = null;
        }

        // The log is fetched once. A null result is only logged at debug level, and the event then
        // carries no field 6.
        final ByteString logData = logSource.getLogAsByteString();
        if (logData == null) {
            LogProvider.getLogger().debug("CrashlyticsCore", "No log data to include with this event.");
        }

        // Clearing happens right after the read and before any byte of the event is written, so
        // the fetched log content goes into this call alone.
        logSource.clearLog();

        protoWriter.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED); // 事件列表带来的信息
        // The cause depth limit 8 is passed here and again to writeThreadsAndException; both calls
        // must use the same value, or the nested exception sizes would disagree with the bytes
        // written.
        protoWriter.writeRawVarint32(
                computeCrashEventSize(
                        eventTime,
                        tag,
                        exceptionInfo,
                        crashedThread,
                        stackTraceElements,
                        threads,
                        threadStackTraceElements,
                        8,
                        customEventAttributes,
                        processInfo,
                        deviceOrientation,
                        applicationIdentifierByteString,
                        applicationVersionByteString,
                        batteryLevel,
                        batteryStage,
                        isPowerManagerTrustedToBeRestricted,
                        totalRam,
                        diskSpace,
                        logData
                )
        );

        // Event body fields are written in the order 1, 2, 3, 5, 6; field 4 is not used, and
        // writeLog writes nothing when the log is null.
        protoWriter.writeUInt64(1, eventTime);
        protoWriter.writeBytes(2, ByteString.copyFromUtf8(tag));
        writeThreadsAndException(
                protoWriter,
                exceptionInfo,
                crashedThread,
                stackTraceElements,
                threads,
                threadStackTraceElements,
                8,
                applicationIdentifierByteString,
                applicationVersionByteString,
                customEventAttributes,
                processInfo,
                deviceOrientation
        );
        writeDeviceState(
                protoWriter,
                batteryLevel,
                batteryStage,
                isPowerManagerTrustedToBeRestricted,
                deviceOrientation,
                totalRam,
                diskSpace
        );
        writeLog(protoWriter, logData);
    }

    /**
     * Returns the size of the application message body, without its own key and length.
     */
    private static int computeApplicationSize(
            ByteString applicationIdentifier,
            ByteString version,
            ByteString appPackageDisplayVersion,
            ByteString appPackageInternalBuildVersion,
            ByteString applicationInstallUuid,
            int deliveryMechanism,
            ByteString unityVersion
    ) {
        int totalSize = 0;
        int appProtoSize = 0;

        // 计算各个字段所需的长度
        appProtoSize += CodedOutputStream.computeBytesSize(1, applicationIdentifier);
        appProtoSize += CodedOutputStream.computeBytesSize(2, appPackageDisplayVersion);
        appProtoSize += CodedOutputStream.computeBytesSize(3, appPackageInternalBuildVersion);

        // The version sits in a wrapper message, so it costs the wrapper tag, a varint for the
        // inner length and the inner field itself. For "1.0" the inner field is 1+1+3 = 5 bytes
        // and the wrapper 1+1+5 = 7.
        final int versionSize = computeStringFieldSize(version);
        final int versionTagSize = CodedOutputStream.computeTagSize(5);
        final int versionSizeSize = CodedOutputStream.computeRawVarint32Size(versionSize);
        final int versionTotalSize = versionTagSize + versionSizeSize + versionSize;

        totalSize += versionTotalSize;
        totalSize += appProtoSize;

        totalSize += CodedOutputStream.computeBytesSize(6, applicationInstallUuid);

        // Fields 8 and 9 are counted only together, matching the single null check on the Unity
        // version in writeApplicationEvent.
        if (unityVersion != null) {
            totalSize += CodedOutputStream.computeBytesSize(8, unityValue);
            totalSize += CodedOutputStream.computeBytesSize(9, unityVersion);
        }

        // An enum is written as a varint, so values 0 to 127 take one byte after the tag and
        // mechanism 1 costs 2 bytes.
        totalSize += CodedOutputStream.computeEnumSize(10, deliveryMechanism);

        return totalSize;
    }

    /**
     * Size of a message holding one bytes field numbered 1, including that field's tag and length
     * but no outer wrapper.
     */
    private static int computeStringFieldSize(ByteString value) {
        return CodedOutputStream.computeBytesSize(1, value);
    }

    private static int computeOsSize(
            ByteString osRelease,
            ByteString osCodename,
            boolean isRooted
    ) {
        int totalSize = 0;

        // Counts the same constant enum value 3 that writeOperatingSystem writes in field 1, so
        // changing one side without the other breaks the prefix.
        totalSize += CodedOutputStream.computeEnumSize(1, 3);
        totalSize += CodedOutputStream.computeBytesSize(2, osRelease);
        totalSize += CodedOutputStream.computeBytesSize(3, osCodename);
        totalSize += CodedOutputStream.computeBoolSize(4, isRooted);

        return totalSize;
    }

    /**
     * Body size of one custom attribute entry, without the outer field-11 tag and length the
     * caller adds. A key index below 128 costs 2 bytes, so a value "abc" gives 2 + 5 = 7.
     */
    private static int computeAttributeEntrySize(
            Attributes.AttributeKey key,
            String value
    ) {
        int totalSize = 0;

        totalSize += CodedOutputStream.computeEnumSize(1, key.protobufIndex); // key
        totalSize += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value)); // value

        return totalSize;
    }

    private static int computeDeviceInfoSize(
            int arch,
            ByteString model,
            int availableProcessors,
            long totalRamBytes,
            long diskSpaceBytes,
            boolean isEmulator,
            Map<Attributes.AttributeKey, String> deviceCustomAttributes,
            int androidOsType,
            ByteString manufacturer,
            ByteString unityVersion
    ) {
        int totalSize = 0;

        totalSize += CodedOutputStream.computeEnumSize(3, arch);
        totalSize += (model == null) ? 0 : CodedOutputStream.computeBytesSize(4, model);
        totalSize += CodedOutputStream.computeUInt32Size(5, availableProcessors);
        totalSize += CodedOutputStream.computeUInt64Size(6, totalRamBytes);
        totalSize += CodedOutputStream.computeUInt64Size(7, diskSpaceBytes);
        totalSize += CodedOutputStream.computeBoolSize(10, isEmulator);

        // A null attribute map adds nothing. Each entry adds its tag, a length varint and its
        // body, so the 7-byte entry above costs 1 + 1 + 7 = 9 bytes.
        if (deviceCustomAttributes != null) {
            for (Map.Entry<Attributes.AttributeKey, String> deviceCustomAttributesEntry :
                    deviceCustomAttributes.entrySet()) {
                final int entrySize = computeAttributeEntrySize(
                        deviceCustomAttributesEntry.getKey(),
                        deviceCustomAttributesEntry.getValue()
                );

                totalSize += CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(entrySize) + entrySize;
            }
        }

        totalSize += CodedOutputStream.computeUInt32Size(12, androidOsType);
        totalSize += (manufacturer == null) ? 0 : CodedOutputStream.computeBytesSize(13, manufacturer);
        totalSize += (unityVersion == null) ? 0 : CodedOutputStream.computeBytesSize(14, unityVersion);

        return totalSize;
    }

    /**
     * Mirrors writeIdentifiers: two constant zero uint64 fields at 2 bytes each, the application
     * identifier, and the version only when not null. With identifier "a.b" and no version the
     * total is 2+2+5 = 9.
     */
    private static int computeIdentifiersSize(
            ByteString applicationIdentifier,
            ByteString applicationVersion
    ) {
        int identifiersSize = 0;
        identifiersSize += CodedOutputStream.computeUInt64Size(1, 0L);
        identifiersSize += CodedOutputStream.computeUInt64Size(2, 0L);
        identifiersSize += CodedOutputStream.computeBytesSize(3, applicationIdentifier);

        if (applicationVersion != null) {
            identifiersSize += CodedOutputStream.computeBytesSize(4, applicationVersion);
        }

        return identifiersSize;
    }

    // 计算 "写入事件信息" 所需的长度
    private static int computeCrashEventSize(
            long eventTime,
            String tag,
            ExceptionInfo exception,
            Thread crashedThread,
            StackTraceElement[] crashedThreadFrames,
            Thread[] otherThreads,
            List<StackTraceElement[]> otherThreadsFrames,
            int causeDepthLimit,
            Map<String, String> customAttributes,
            ActivityManager.RunningAppProcessInfo processInfo,
            int deviceOrientation,
            ByteString applicationIdentifier,
            ByteString applicationVersion,
            Float batteryLevel,
            int batteryStage,
            boolean isPowerManagerTrustedToBeRestricted,
            long totalRamBytes,
            long diskSpaceBytes,
            ByteString logData
    ) {
        // Sums the event body in the same order writeCrashEvent writes it; each nested part adds
        // its own tag byte, a varint for its length and its body.
        int size = 0;

        // 错误发生时间
        size += CodedOutputStream.computeUInt64Size(1, eventTime);
        // 错误标识符
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(tag));

        // 崩溃信息
        final int exceptionInfoSize = computeExceptionInfoSize(
                exception,
                crashedThread,
                crashedThreadFrames,
                otherThreads,
                otherThreadsFrames,
                causeDepthLimit,
                applicationIdentifier,
                applicationVersion,
                customAttributes,
                processInfo,
                deviceOrientation
        );
        // Field 3 wraps the exception info message. A 300-byte body needs a 2-byte length varint,
        // so the wrapper then costs 1 + 2 + 300 = 303.
        size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(exceptionInfoSize) + exceptionInfoSize;

        final int deviceStateSize = computeDeviceStateSize(
                batteryLevel,
                batteryStage,
                isPowerManagerTrustedToBeRestricted,
                deviceOrientation,
                totalRamBytes,
                diskSpaceBytes
        );
        size += CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(deviceStateSize) + deviceStateSize;

        // 日志数据
        if (logData != null) {
            // The log is counted only when present, as field 6 wrapping a single bytes field 1,
            // exactly as writeLog emits it.
            final int logSize = computeLogSize(logData);
            size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(logSize) + logSize;
        }

        return size;
    }

    /**
     * Mirrors writeExceptionInfo: the crashed thread first with importance 4 and crashed frames,
     * then every other thread with importance 0, then the exception chain from depth 1, the signal
     * message and the identifiers message.
     */
    private static int computeThreadsSize(
            ExceptionInfo exception,
            Thread crashedThread,
            StackTraceElement[] crashedThreadFrames,
            Thread[] otherThreads,
            List<StackTraceElement[]> otherThreadsFrames,
            int causeDepthLimit,
            ByteString applicationIdentifier,
            ByteString applicationVersion
    ) {
        int result = 0;

        // 计算发生错误的线程信息
        final int crashedThreadSize = computeThreadSize(
                crashedThread,
                crashedThreadFrames,
                4,
                true
        );
        result += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(crashedThreadSize) + crashedThreadSize;

        // 计算其它线程信息
        final int otherThreadsCount = otherThreads.length;
        for (int i = 0; i < otherThreadsCount; ++i) {
            final int otherThreadSize = computeThreadSize(
                    otherThreads[i],
                    otherThreadsFrames.get(i),
                    0,
                    false
            );
            result += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(otherThreadSize) + otherThreadSize;
        }

        // 计算异常信息
        final int exceptionSize = computeNestedExceptionSize(exception, 1, causeDepthLimit);
        result += CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(exceptionSize) + exceptionSize;

        // 计算信号信息
        final int signalSize = computeSignalSize();
        result += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(signalSize) + signalSize;

        // 计算标识符信息
        final int identifiersSize = computeIdentifiersSize(applicationIdentifier, applicationVersion);
        result += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(identifiersSize) + identifiersSize;

        return result;
    }

    /**
     * A null value is counted as an empty string, matching writeCustomAttributes, so key "k" with
     * a null value costs 3 + 2 = 5 bytes.
     */
    private static int computeStringPairSize(String key, String value) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key));
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value != null ? value : ""));
        return size;
    }

    private static int computeDeviceStateSize(
            Float batteryLevel,
            int batteryStage,
            boolean isPowerManagerTrustedToBeRestricted,
            int deviceOrientation,
            long totalRamBytes,
            long diskSpaceBytes
    ) {
        int size = 0;

        // Battery level is optional and field 1 is skipped when it is null; otherwise a float
        // always costs 1 tag byte plus 4 fixed bytes.
        if (batteryLevel != null) {
            size += CodedOutputStream.computeFloatSize(1, batteryLevel.floatValue());
        }

        // Battery stage uses zigzag sint32, so a negative value such as -1 encodes as 1 and takes
        // one byte instead of ten.
        size += CodedOutputStream.computeSInt32Size(2, batteryStage);
        size += CodedOutputStream.computeBoolSize(3, isPowerManagerTrustedToBeRestricted);
        size += CodedOutputStream.computeUInt32Size(4, deviceOrientation);
        size += CodedOutputStream.computeUInt64Size(5, totalRamBytes);
        size += CodedOutputStream.computeUInt64Size(6, diskSpaceBytes);

        return size;
    }

    private static int computeLogSize(ByteString log) {
        return CodedOutputStream.computeBytesSize(1, log);
    }

    private static int computeNestedExceptionSize(
            ExceptionInfo exception,
            int depth,
            int causeDepthLimit
    ) {
        int result = 0;

        // Causes are nested as field 6 down to depth causeDepthLimit. Deeper causes
        // are replaced by a count in field 7.
        result += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(exception.className));

        if (exception.message != null) {
            result += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(exception.message));
        }

        // Every frame at every exception level is counted as a crashed frame in field 4, matching
        // the writeFrame calls in writeNestedException.
        for (StackTraceElement stackTraceElement : exception.stackTrace) {
            final int size = computeFrameSize(stackTraceElement, true);
            result += CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(size) + size;
        }

        if (exception.cause != null) {
            // With limit 8 and a chain of 10 exceptions, depths 1 to 8 are nested. The depth-8
            // exception still has a cause, so the loop counts the 9th and 10th and only the number
            // 2 is recorded.
            if (depth >= causeDepthLimit) {
                int causeCount = 0;
                ExceptionInfo cause = exception.cause;

                while (cause != null) {
                    cause = cause.cause;
                    causeCount++;
                }

                result += CodedOutputStream.computeUInt32Size(7, causeCount);
            } else {
                final int size =
                        computeNestedExceptionSize(exception.cause, depth + 1, causeDepthLimit);
                result += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(size) + size;
            }
        }

        return result;
    }

    /**
     * Fixed content matching writeSignal: two one-byte "0" strings at 3 bytes each plus a zero
     * uint64 at 2 bytes, so always 8.
     */
    private static int computeSignalSize() {
        int result = 0;

        result += CodedOutputStream.computeBytesSize(1, zeroValue);
        result += CodedOutputStream.computeBytesSize(2, zeroValue);
        result += CodedOutputStream.computeUInt64Size(3, 0L);

        return result;
    }

    private static int computeFrameSize(
            StackTraceElement stackTraceElement,
            boolean crashed
    ) {
        int result = 0;

        if (stackTraceElement.isNativeMethod()) {
            // Field 1 is always present: for native frames it holds the line number clamped to at
            // least 0, and otherwise 0.
            result += CodedOutputStream.computeUInt64Size(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            result += CodedOutputStream.computeUInt64Size(1, 0L);
        }

        // Field 2 joins class and method with a dot, as in "java.lang.Thread.run"; the line number
        // goes in field 4 only for non-native frames with a positive line.
        result += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + '.' + stackTraceElement.getMethodName()));

        if (stackTraceElement.getFileName() != null) {
            result += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }

        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            result += CodedOutputStream.computeUInt64Size(4, stackTraceElement.getLineNumber());
        }

        result += CodedOutputStream.computeUInt32Size(5, crashed ? 2 : 0);

        return result;
    }

    /**
     * Thread body: the name, the importance and one field-3 wrapper per frame, with the crashed
     * flag passed to every frame.
     */
    private static int computeThreadSize(
            Thread thread,
            StackTraceElement[] traceElements,
            int importance,
            boolean crashed
    ) {
        int size = 0;

        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
        size += CodedOutputStream.computeUInt32Size(2, importance);

        for (StackTraceElement stackTraceElement : traceElements) {
            final int frameSize = computeFrameSize(stackTraceElement, crashed);
            size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(frameSize) + frameSize;
        }

        return size;
    }

    /**
     * Keeps null as null so callers can test for an absent optional string before counting or
     * writing its field.
     */
    private static ByteString toStringValue(String value) {
        return (value == null) ? null : ByteString.copyFromUtf8(value);
    }

    private static int computeExceptionInfoSize(
            ExceptionInfo exceptionInfo,
            Thread crashedThread,
            StackTraceElement[] crashedThreadFrames,
            Thread[] otherThreads,
            List<StackTraceElement[]> otherThreadsFrames,
            int causeDepthLimit,
            ByteString applicationIdentifier,
            ByteString applicationVersion,
            Map<String, String> customEventAttributes,
            ActivityManager.RunningAppProcessInfo processInfo,
            int deviceOrientation
    ) {
        int size = 0;

        final int threadsSize = computeThreadsSize(
                exceptionInfo,
                crashedThread,
                crashedThreadFrames,
                otherThreads,
                otherThreadsFrames,
                causeDepthLimit,
                applicationIdentifier,
                applicationVersion
        );
        size += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(threadsSize) + threadsSize;

        // A null attribute map and an empty one both add nothing, which matches
        // writeThreadsAndException writing custom attributes only for a non-empty map.
        if (customEventAttributes != null) {
            for (Map.Entry<String, String> entry :
                    customEventAttributes.entrySet()) {
                final int entrySize = computeStringPairSize(
                        entry.getKey(),
                        entry.getValue()
                );
                size += CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(entrySize) + entrySize;
            }
        }

        if (processInfo != null) {
            // Field 3 is true when the process was not in the foreground. The field is omitted
            // when processInfo is null.
            size += CodedOutputStream.computeBoolSize(3, processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        size += CodedOutputStream.computeUInt32Size(4, deviceOrientation);

        return size;
    }

    private static void writeThreadsAndException(
            CodedOutputStream protoWriter,
            ExceptionInfo exceptionInfo,
            Thread crashedThread,
            StackTraceElement[] crashedThreadFrames,
            Thread[] otherThreads,
            List<StackTraceElement[]> otherThreadsFrames,
            int causeDepthLimit,
            ByteString applicationIdentifier,
            ByteString applicationVersion,
            Map<String, String> customEventAttributes,
            ActivityManager.RunningAppProcessInfo processInfo,
            int deviceOrientation
    ) throws IOException {
        // Emits event field 3: the length from computeExceptionInfoSize, then the threads message,
        // the custom attribute pairs, the background flag and the orientation, in that order.
        protoWriter.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(
                computeExceptionInfoSize(
                        exceptionInfo,
                        crashedThread,
                        crashedThreadFrames,
                        otherThreads,
                        otherThreadsFrames,
                        causeDepthLimit,
                        applicationIdentifier,
                        applicationVersion,
                        customEventAttributes,
                        processInfo,
                        deviceOrientation
                )
        );
        writeExceptionInfo(
                protoWriter,
                exceptionInfo,
                crashedThread,
                crashedThreadFrames,
                otherThreads,
                otherThreadsFrames,
                causeDepthLimit,
                applicationIdentifier,
                applicationVersion
        );

        if (customEventAttributes != null && !customEventAttributes.isEmpty()) {
            writeCustomAttributes(protoWriter, customEventAttributes);
        }

        if (processInfo != null) {
            final boolean isBackground = processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            protoWriter.writeBool(3, isBackground);
        }

        protoWriter.writeUInt32(4, deviceOrientation);
    }

    private static void writeExceptionInfo(
            CodedOutputStream protoWriter,
            ExceptionInfo exceptionInfo,
            Thread crashedThread,
            StackTraceElement[] crashedThreadFrames,
            Thread[] otherThreads,
            List<StackTraceElement[]> otherThreadsFrames,
            int causeDepthLimit,
            ByteString applicationIdentifier,
            ByteString applicationVersion
    ) throws IOException {
        // Writes field 1 of the exception info, the threads message. Its body order here (crashed
        // thread, other threads in array order, exception, signal, identifiers) is the order
        // computeThreadsSize sums.
        protoWriter.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(
                computeThreadsSize(
                        exceptionInfo,
                        crashedThread,
                        crashedThreadFrames,
                        otherThreads,
                        otherThreadsFrames,
                        causeDepthLimit,
                        applicationIdentifier,
                        applicationVersion
                )
        );
        writeThread(protoWriter, crashedThread, crashedThreadFrames, 4, true);

        final int otherThreadsCount = otherThreads.length;
        for (int i = 0; i < otherThreadsCount; ++i) {
            writeThread(protoWriter, otherThreads[i], otherThreadsFrames.get(i), 0, false);
        }

        writeNestedException(protoWriter, exceptionInfo, 1, causeDepthLimit, 2);
        writeSignal(protoWriter);
        writeIdentifiers(protoWriter, applicationIdentifier, applicationVersion);
    }

    // writeNestedException 的具体实现
    private static void writeNestedException(
            CodedOutputStream protoWriter,
            ExceptionInfo exceptionInfo,
            int depth,
            int causeDepthLimit,
            int fieldId
    ) throws IOException {
        // fieldId is 2 for the top exception and 6 for each nested cause. The length is computed
        // with the same depth and limit, so the point where causes turn into a count matches the
        // bytes written.
        protoWriter.writeTag(fieldId, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(
                computeNestedExceptionSize(
                        exceptionInfo,
                        depth,
                        causeDepthLimit
                )
        );

        protoWriter.writeBytes(1, ByteString.copyFromUtf8(exceptionInfo.className));

        if (exceptionInfo.message != null) {
            protoWriter.writeBytes(3, ByteString.copyFromUtf8(exceptionInfo.message));
        }

        for (StackTraceElement stackTraceElement : exceptionInfo.stackTrace) {
            writeFrame(protoWriter, 4, stackTraceElement, true);
        }

        if (exceptionInfo.cause != null) {
            // Past the limit the remaining causes are only counted and written as field 7, so
            // their class names, messages and frames are left out.
            if (depth >= causeDepthLimit) {
                int causeCount = 0;
                ExceptionInfo cause = exceptionInfo.cause;

                while (cause != null) {
                    cause = cause.cause;
                    causeCount++;
                }

                protoWriter.writeUInt32(7, causeCount);
            } else {
                writeNestedException(protoWriter, exceptionInfo.cause, depth + 1, causeDepthLimit, 6);
            }
        }
    }

    // 写入自定义数据
    private static void writeCustomAttributes(
            CodedOutputStream protoWriter,
            Map<String, String> customEventAttributes
    ) throws IOException {
        // Each pair is its own field-2 message holding the key as field 1 and the value as field
        // 2; a null value becomes an empty string in both the size and the bytes.
        for (Map.Entry<String, String> entry :
                customEventAttributes.entrySet()) {
            protoWriter.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            protoWriter.writeRawVarint32(
                    computeStringPairSize(
                            entry.getKey(),
                            entry.getValue()
                    )
            );
            protoWriter.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));

            String valueToWrite = entry.getValue();
            if (valueToWrite == null) {
                valueToWrite = "";
            }

            protoWriter.writeBytes(2, ByteString.copyFromUtf8(valueToWrite));
        }
    }

    /**
     * Writes field 3 of the threads message with constant content, an 8-byte body as
     * computeSignalSize shows.
     */
    private static void writeSignal(CodedOutputStream protoWriter) throws IOException {
        protoWriter.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(computeSignalSize());

        protoWriter.writeBytes(1, zeroValue);
        protoWriter.writeBytes(2, zeroValue);
        protoWriter.writeUInt64(3, 0L);
    }

    private static void writeIdentifiers(
            CodedOutputStream protoWriter,
            ByteString applicationIdentifier,
            ByteString applicationVersion
    ) throws IOException {
        // Field 4 of the threads message: two zero uint64 values, the application identifier, and
        // the version only when it is not null.
        protoWriter.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(computeIdentifiersSize(applicationIdentifier, applicationVersion));

        protoWriter.writeUInt64(1, 0L);
        protoWriter.writeUInt64(2, 0L);
        protoWriter.writeBytes(3, applicationIdentifier);

        if (applicationVersion != null) {
            protoWriter.writeBytes(4, applicationVersion);
        }
    }

    private static void writeThread(
            CodedOutputStream protoWriter,
            Thread thread,
            StackTraceElement[] traceElements,
            int importance,
            boolean crashed
    ) throws IOException {
        // Each thread is a repeated field 1 of the threads message, and its frames follow as
        // field-3 entries in trace order.
        protoWriter.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        protoWriter.writeRawVarint32(computeThreadSize(thread, traceElements, importance, crashed));

        protoWriter.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        protoWriter.writeUInt32(2, importance);

        for (StackTraceElement stackTraceElement : traceElements) {
            writeFrame(protoWriter, 3, stackTraceElement, crashed);
        }
    }

    private static void writeFrame(
            CodedOutputStream protoWriter,
            int fieldId,
            StackTraceElement stackTraceElement,
            boolean crashed
    ) throws IOException {
        // fieldId is 4 for exception frames and 3 for thread frames; the body follows the same
        // field rules as computeFrameSize.
        protoWriter.writeTag(fieldId, WireFormat.WIRETYPE_LENGTH_DELIMITED); // Frames
        protoWriter.writeRawVarint32(computeFrameSize(stackTraceElement, crashed));

        if (stackTraceElement.isNativeMethod()) {
            protoWriter.writeUInt64(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            protoWriter.writeUInt64(1, 0L);
        }

        protoWriter.writeBytes(2, ByteString.copyFromUtf8(
                stackTraceElement.getClassName() + '.' + stackTraceElement.getMethodName())
        );

        if (stackTraceElement.getFileName() != null) {
            protoWriter.writeBytes(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }

        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            protoWriter.writeUInt64(4, stackTraceElement.getLineNumber());
        }

        // Field 5 is 4 for crashed frames and 0 otherwise.
        protoWriter.writeUInt32(5, crashed ? 4 : 0);
    }

    private static void writeDeviceState(
            CodedOutputStream protoWriter,
            Float batteryLevel,
            int batteryStage,
            boolean isPowerManagerTrustedToBeRestricted,
            int deviceOrientation,
            long totalRamBytes,
            long diskSpaceBytes
    ) throws IOException {
        // Event field 5: the optional battery level, then stage, the restriction flag,
        // orientation, RAM and disk as fields 1 to 6, matching computeDeviceStateSize.
        protoWriter.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED); // DeviceState
        protoWriter.writeRawVarint32(
                computeDeviceStateSize(
                        batteryLevel,
                        batteryStage,
                        isPowerManagerTrustedToBeRestricted,
                        deviceOrientation,
                        totalRamBytes,
                        diskSpaceBytes
                )
        );

        if (batteryLevel != null) {
            protoWriter.writeFloat(1, batteryLevel.floatValue());
        }

        protoWriter.writeSInt32(2, batteryStage);
        protoWriter.writeBool(3, isPowerManagerTrustedToBeRestricted);
        protoWriter.writeUInt32(4, deviceOrientation);
        protoWriter.writeUInt64(5, totalRamBytes);
        protoWriter.writeUInt64(6, diskSpaceBytes);
    }

    private static void writeLog(CodedOutputStream protoWriter, ByteString logData) throws IOException {
        // A null log writes nothing; otherwise event field 6 wraps the whole log as one bytes
        // field 1.
        if (logData != null) {
            protoWriter.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            protoWriter.writeRawVarint32(computeLogSize(logData));
            protoWriter.writeBytes(1, logData);
        }
    }
}
