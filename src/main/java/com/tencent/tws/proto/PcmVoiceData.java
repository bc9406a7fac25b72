/*
 * Describes decoded PCM audio by its sample rate, channel configuration and audio format, written
 * under tags 0, 1 and 2 and read back from the same tags.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Format of decoded PCM voice bytes, as android.media.AudioRecord/AudioTrack take them.
 */
public final class PcmVoiceData extends JceStruct
{
    public int nSampleRateInHz = 0;
    public int nChannelConfig = 0;
    public int nAudioFormat = 0;
    public PcmVoiceData()
    {
    }
    public PcmVoiceData(int nSampleRateInHz, int nChannelConfig, int nAudioFormat)
    {
        this.nSampleRateInHz = nSampleRateInHz;
        this.nChannelConfig = nChannelConfig;
        this.nAudioFormat = nAudioFormat;
    }
    /**
     * All three ints are always written, so an unset field goes out as 0 instead of being left
     * off.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(nSampleRateInHz, 0);
        _os.write(nChannelConfig, 1);
        _os.write(nAudioFormat, 2);
    }
    /**
     * A missing tag keeps the field's current value, which is 0 on a fresh instance.
     */
    public void readFrom(JceInputStream _is)
    {
        this.nSampleRateInHz = _is.read(nSampleRateInHz, 0, false);
        this.nChannelConfig = _is.read(nChannelConfig, 1, false);
        this.nAudioFormat = _is.read(nAudioFormat, 2, false);
    }
}
