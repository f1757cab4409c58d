/*
 * Records per-step input changes from a live DefaultInput as a list of timestamped events, or
 * replays such a list into a private IRState. In both modes it answers input queries by forwarding
 * them to its delegate. The caller must invoke beginStep once per game step. The step counter time
 * is the timestamp stamped on recorded events, and it is also the clock that releases events
 * during playback. write stores each event as a class id byte, a long timestamp and a payload,
 * followed by one closing EOF byte, and the File constructor reads that format back.
 */
package mini.bridge;

import bogus.userInput.AbstractInput;
import bogus.userInput.DefaultInput;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class InputRecorder extends AbstractInput {
    /**
     * Values of the evt flag in KEvt and MBEvt: true means pressed, false means released.
     */
    private static final boolean UP=false, DOWN=true;
//used to make serialization simpler
    private static final byte EOF = -1;

    /**
     * Input state rebuilt from events during playback; each key and button byte holds bit flags:
     * 0x01 held, 0x02 set by a press, 0x04 set by a release.
     */
    private class IRState extends AbstractInput {
        byte[] keys=new byte[128], buttons=new byte[4];
        int mouseX=0, mouseY=0;
        float normalizedMouseX=0, normalizedMouseY=0;
        
        @Override
        public byte[] keys() {return keys;}
        @Override
        public byte[] buttons() {return buttons;}

        @Override
        public int getMouseX() {
            return mouseX;
        }
        @Override
        public int getMouseY() {
            return mouseY;
        }
        @Override
        public float getNormalizedMouseX() {
            return normalizedMouseX;
        }
        @Override
        public float getNormalizedMouseY() {
            return normalizedMouseY;
        }
        
        /**
         * Called at the start of each playback step before new events are applied, so the press
         * and release bits last only through the step in which their event was applied, while the
         * held bit persists. Example: a key at 0x03 after a press becomes 0x01 on the next step.
         */
        public void update() {
            for(int b=0; b<4; b++) {
                buttons[b]&=0x01;
            }
            for(int k=0; k<128; k++) {
                keys[k]&=0x01;
            }
        }
    }
    
    /**
     * Base of the recorded events; dump writes cls_id first so readEvt can pick the subclass, and
     * the stream constructor assumes that id byte was already consumed.
     */
    private abstract class IREvt {
        final byte cls_id;
        final long timestamp;
        public IREvt(byte cls_id, long timestamp) {
            this.cls_id=cls_id;
            this.timestamp=timestamp;
        }
        public IREvt(byte cls_id, DataInputStream is) throws IOException {
            this.cls_id=cls_id;
            this.timestamp=is.readLong();
        }
        abstract void apply(IRState target);
        
        /**
         * Byte layout per event: 1 id byte, 8 timestamp bytes, then the subclass payload; a key or
         * button event totals 14 bytes and a mouse event 25.
         */
        final void dump(DataOutputStream os) throws IOException {
            os.writeByte(cls_id);
            os.writeLong(timestamp);
            dumpImpl(os);
        }
        abstract void dumpImpl(DataOutputStream os) throws IOException;
    }
    
    private class KEvt extends IREvt {
        static final byte ID=0;
        final int keyCode;
        final boolean evt;
        public KEvt(long timestamp, int keyCode, boolean evt) {
            super(ID, timestamp);
            this.keyCode=keyCode;
            this.evt=evt;
        }
        public KEvt(DataInputStream is) throws IOException {
            super(ID, is);
            keyCode = is.readInt();
            evt=is.readBoolean();
        }
        @Override
        public void apply(IRState target) {
            // As in MBEvt.apply: release sets 0x04 and clears 0x01, press sets 0x02 and 0x01.
            if(!evt)
                target.keys[keyCode]=(byte)(target.keys[keyCode]&~0x01|0x04);
            else
                target.keys[keyCode]|=0x03;
        }
        @Override
        void dumpImpl(DataOutputStream os) throws IOException {
            os.writeInt(keyCode);
            os.writeBoolean(evt);
        }
    }
    
    private class MBEvt extends IREvt {
        static final byte ID=1;
        final int button;
        final boolean evt;
        public MBEvt(long timestamp, int button, boolean evt) {
            super(ID, timestamp);
            this.button=button;
            this.evt=evt;
        }
        public MBEvt(DataInputStream is) throws IOException {
            super(ID, is);
            button = is.readInt();
            evt=is.readBoolean();
        }
        @Override
        public void apply(IRState target) {
            if(!evt) {
                target.buttons[button]|=0x04;
                target.buttons[button]&=~0x01;
            } else {
                target.buttons[button]|=0x02;
                target.buttons[button]|=0x01;
            }
        }
        @Override
        void dumpImpl(DataOutputStream os) throws IOException {
            os.writeInt(button);
            os.writeBoolean(evt);
        }
    }
    
    /**
     * Carries absolute mouse coordinates rather than deltas, so applying it overwrites the replay
     * state's mouse fields.
     */
    private class MMEvt extends IREvt {
        static final byte ID=2;
        final int mouseX, mouseY;
        final float normalizedMouseX, normalizedMouseY;
        public MMEvt(long timestamp, int mouseX, int mouseY, float normalizedMouseX, float normalizedMouseY) {
            super(ID, timestamp);
            this.mouseX=mouseX;
            this.mouseY=mouseY;
            this.normalizedMouseX=normalizedMouseX;
            this.normalizedMouseY=normalizedMouseY;
        }
        public MMEvt(DataInputStream is) throws IOException {
            super(ID, is);
            mouseX= is.readInt();
            mouseY= is.readInt();
            normalizedMouseX = is.readFloat();
            normalizedMouseY = is.readFloat();
        }
        @Override
        public void apply(IRState target) {
            target.mouseX=this.mouseX;
            target.mouseY=this.mouseY;
            target.normalizedMouseX=this.normalizedMouseX;
            target.normalizedMouseY=this.normalizedMouseY;
        }
        @Override
        void dumpImpl(DataOutputStream os) throws IOException {
            os.writeInt(mouseX);
            os.writeInt(mouseY);
            os.writeFloat(normalizedMouseX);
            os.writeFloat(normalizedMouseY);
        }
    }
    
    /**
     * Step counter starting at 0; it is incremented at the end of each beginStep in both modes.
     */
    private long time=0;
    /**
     * Index of the next unapplied event in diffs during playback; events must be in timestamp
     * order, which recording produces.
     */
    private int playbackIndex=0;
    private final ArrayList<IREvt> diffs;
    private final AbstractInput delegate;
    private final boolean playbackMode;
    private final Runnable onComplete;
    /**
     * Playback constructor: loads events from src and replays them into a fresh IRState, and
     * onComplete runs once the last event has been applied. Read and format errors surface as a
     * RuntimeException wrapping the IOException.
     */
    public InputRecorder(File src, Runnable onComplete) {
        diffs = readEvts(src);
        delegate = new IRState();
        playbackMode=true;
        this.onComplete=onComplete;
    }
    /**
     * Recording constructor: reads live input through a DefaultInput and collects events until
     * write is called.
     */
    public InputRecorder() {
        diffs = new ArrayList<>();
        delegate = new DefaultInput();
        playbackMode=false;
        this.onComplete=null;
    }
    
    /**
     * Writes the current event list; in playback mode that is the list loaded from the file.
     */
    public void write(File dst) {
        writeEvts(dst, diffs);
    }
    
    /**
     * Last recorded normalized mouse position; starting at -1 makes the first step record a mouse
     * event unless the position is exactly (-1, -1).
     */
    private float lastNMX=-1, lastNMY=-1;
    
    public void beginStep() {
        // Playback clears the one-step bits, then applies every event whose timestamp is at or
        // before the current step. Example: at time 5, events stamped 3, 5 and 5 are applied, and
        // one stamped 6 waits. An empty list never reaches the onComplete call.
        if(playbackMode) {
            ((IRState)delegate).update();
            while(playbackIndex<diffs.size()) {
                IREvt poll = diffs.get(playbackIndex);
                if(poll.timestamp>this.time) break;
                poll.apply((IRState) delegate);
                playbackIndex++;
                if(playbackIndex >= diffs.size()) {
                    System.out.println("Input playback complete");
                    if(onComplete != null) onComplete.run();
                }
            }
        } else {
            // When recording, a mouse event is stored only when the normalized position changed
            // since the last recorded one; a change in pixel coordinates alone stores nothing.
            if(delegate.getNormalizedMouseX()!= this.lastNMX
                    || delegate.getNormalizedMouseY()!= this.lastNMY) {
                diffs.add(new MMEvt(time, 
                        delegate.getMouseX(), delegate.getMouseY(), 
                        delegate.getNormalizedMouseX(), delegate.getNormalizedMouseY()));
                lastNMX=delegate.getNormalizedMouseX();
                lastNMY=delegate.getNormalizedMouseY();
            }
            // Only button indices 0 to 3 and key codes 0 to 127 are polled, matching the IRState
            // array sizes; if both checks report true in one step, the press is stored before the
            // release.
            for(int b=0; b<4; b++) {
                if(delegate.checkFrameButton(b)) {
                    diffs.add(new MBEvt(time, b, DOWN));
                }
                if(delegate.checkButtonReleased(b)) {
                    diffs.add(new MBEvt(time, b, UP));
                }
            }
            for(int k=0; k<128; k++) {
                if(delegate.checkFrameKey(k)) {
                    diffs.add(new KEvt(time, k, DOWN));
                }
                if(delegate.checkKeyReleased(k)) {
                    diffs.add(new KEvt(time, k, UP));
                }
            }
        }
        this.time++;
    }
    
    /**
     * Reads one id byte and dispatches to the matching stream constructor. It returns null on EOF
     * and throws on any other id. A stream that ends without the EOF byte fails in readByte with
     * an EOFException.
     */
    private IREvt readEvt(DataInputStream is) throws IOException {
        byte id = is.readByte();
        if(id == KEvt.ID) {
            return new KEvt(is);
        }
        if(id == MBEvt.ID) {
            return new MBEvt(is);
        }
        if(id == MMEvt.ID) {
            return new MMEvt(is);
        }
        if(id == EOF) {
            return null;
        }
        throw new IOException("Unexpected ID: " + id);
    }
    
    private ArrayList<IREvt> readEvts(File f) {
        try(DataInputStream is = new DataInputStream(new FileInputStream(f))) {
            ArrayList<IREvt> r = new ArrayList<>();
            IREvt evt;
            while((evt = readEvt(is))!= null) {
                r.add(evt);
            }
            return r;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Creates or truncates f, writes the events in list order, then writes the EOF byte.
     */
    private void writeEvts(File f, ArrayList<IREvt> evts) {
        try(DataOutputStream os = new DataOutputStream(new FileOutputStream(f))) {
            for(IREvt evt: evts) {
                evt.dump(os);
            }
            os.writeByte(EOF);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * All queries forward to the delegate: live input when recording, the replay state when
     * playing back.
     */
    @Override
    public byte[] keys() {
        return delegate.keys();
    }

    @Override
    public byte[] buttons() {
        return delegate.buttons();
    }

    @Override
    public int getMouseX() {
        return delegate.getMouseX();
    }

    @Override
    public int getMouseY() {
        return delegate.getMouseY();
    }

    @Override
    public float getNormalizedMouseX() {
        return delegate.getNormalizedMouseX();
    }

    @Override
    public float getNormalizedMouseY() {
        return delegate.getNormalizedMouseY();
    }
    
}
