/*
 * An LCDUI form for editing automation settings kept in static fields here and in AutoConfig. The
 * static initializer sets defaults, then overrides them from record 1 of a record store. show
 * copies the choice settings into the form and displays it. commandAction parses the fields,
 * applies them and writes the same record back. The record is an unlabelled DataOutputStream
 * sequence, so the read order in the initializer and the write order in commandAction must match
 * field for field.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class SettingsForm implements CommandListener {

    //The RecordStore holding the saved settings
    public static RecordStore recordStore = null;
    //The ByteArrayInputStream holding the stored settings record
    public static ByteArrayInputStream inputBuffer;
    //The DataInputStream used to read the settings from the ByteArrayInputStream
    public static DataInputStream inputStream;
    //The ByteArrayOutputStream used to store the output stream to save the settings
    public static ByteArrayOutputStream outputBuffer;
    //The DataOutputStream used to write data to the ByteArrayOutputStream
    public static DataOutputStream outputStream;
    //Form
    public Form form = new Form("Cài đặt");
    /**
     * commandAction tells the two commands apart by identity, so these references must stay the
     * ones added to the form.
     */
    public Command saveCommand;
    public Command cancelCommand;
    //Text Fields
    public TextField chatTextField;
    public TextField pauseTextField;
    public TextField hpBuffField;
    public TextField kiBuffField;
    public TextField buffTimeField;
    public TextField pickupRangeField;
    public TextField attackTimeField;
    public TextField mapZoneField;
    public TextField mobHpLimitField;
    public TextField bossNameField;
    /**
     * Static, so each new form replaces the group that show and commandAction use.
     */
    public static ChoiceGroup attackModeGroup;
    public static ChoiceGroup otherOptionsGroup;
    /**
     * Parsed from the attack time field, whose label gives millis.
     */
    public static long attackInterval;
    public static long buffDuration;
    public static long pauseMillis;

    /**
     * Text fields start from the current static values, which the static initializer has already
     * loaded; the choice groups are set later, in show.
     */
    public SettingsForm() {
        this.form.append("•Auto chat:");
        this.chatTextField = new TextField("Văn bản:", AutoConfig.autoMessages, 5000, TextField.ANY);
        this.form.append(chatTextField);
        this.form.append("*Lưu ý: Mỗi dòng cách nhau bằng văn bản /n");
        // Numeric fields allow up to 500 characters, so a valid-looking entry can still be too
        // large for parseInt or parseLong.
        this.pauseTextField = new TextField("Quãng nghỉ:", String.valueOf(pauseMillis), 500, TextField.NUMERIC);
        this.form.append(pauseTextField);
        this.form.append("•Auto buff:");
        this.hpBuffField = new TextField("Buff khi HP dưới:", String.valueOf(AutoConfig.hpThreshold), 500, TextField.NUMERIC);
        this.form.append(hpBuffField);
        this.kiBuffField = new TextField("Buff khi KI dưới:", String.valueOf(AutoConfig.mpThreshold), 500, TextField.NUMERIC);
        this.form.append(kiBuffField);
        this.buffTimeField = new TextField("Thời gian Buff (bằng 0 sẽ Buff theo chỉ số):", String.valueOf(buffDuration), 500, TextField.NUMERIC);
        this.form.append(buffTimeField);
        this.form.append("•Auto đánh:");
        this.attackTimeField = new TextField("Thời gian đánh (millis):", String.valueOf(attackInterval), 500, TextField.NUMERIC);
        this.form.append(attackTimeField);
        this.form.append("•Auto nhặt:");
        this.pickupRangeField = new TextField("Khoảng cách nhặt:", String.valueOf(AutoConfig.pickupRange), 500, TextField.NUMERIC);
        this.form.append(pickupRangeField);
        this.form.append("•Auto né quái, né PK, né BOSS:");
        this.mapZoneField = new TextField("Số khu trong map:", String.valueOf(AutoConfig.mapZoneCount), 500, TextField.NUMERIC);
        this.form.append(mapZoneField);
        this.mobHpLimitField = new TextField("Giới hạn HP quái cần né:", String.valueOf(AutoConfig.mobHpLimit), 500, TextField.NUMERIC);
        this.form.append(mobHpLimitField);
        this.form.append("*Lưu ý: Mỗi tên BOSS, nhân vật cách nhau bằng dấu ;");
        this.bossNameField = new TextField("Tên BOSS hoặc nhân vật:", AutoConfig.nameFilter, 5000, TextField.ANY);
        this.form.append(bossNameField);
        this.form.append("•Tàn sát:");
        // The image array holds only nulls, so no icons are shown. The option index is stored as
        // attackFilter[1].
        attackModeGroup = new ChoiceGroup(null, Choice.EXCLUSIVE, new String[]{"Đánh tất cả", "Đánh quái thường", "Đánh siêu quái"},
                new Image[3]);
        this.form.append(attackModeGroup);
        otherOptionsGroup = new ChoiceGroup("•Chức năng khác:", Choice.MULTIPLE, new String[]{"Tự thu hoạch đậu", "Tự xin đậu", "Tự cho đậu", "Hiện phạm vi tàn sát", "Ẩn người chơi khác"},
                new Image[5]);
        this.form.append(otherOptionsGroup);
        this.form.addCommand(this.saveCommand = new Command("Lưu", Command.OK, 1));
        this.form.addCommand(this.cancelCommand = new Command("Hủy", Command.EXIT, 1));
        this.form.setCommandListener(this);
    }

    public final void show() {
        // An attackFilter[1] outside 0 to 2 makes setSelectedIndex throw
        // IndexOutOfBoundsException. Options 0 to 4 map to toggles 11, 12, 14, 13 and 1;
        // commandAction and the record use the same mapping.
        attackModeGroup.setSelectedIndex(AutoConfig.attackFilter[1], true);
        otherOptionsGroup.setSelectedIndex(0, AutoConfig.toggles[11]);
        otherOptionsGroup.setSelectedIndex(1, AutoConfig.toggles[12]);
        otherOptionsGroup.setSelectedIndex(2, AutoConfig.toggles[14]);
        otherOptionsGroup.setSelectedIndex(3, AutoConfig.toggles[13]);
        otherOptionsGroup.setSelectedIndex(4, AutoConfig.toggles[1]);
        Display.getDisplay(main.GameMidlet.midlet).setCurrent(this.form);
    }

    public void commandAction(Command command, Displayable displayable) {
        byte[] dataBuffer = null;
        if (command == this.saveCommand) {
            // Every number is parsed into locals first, so one bad field leaves all settings
            // unchanged.
            long newAttackInterval, newBuffDuration, newPauseMillis;
            int newHpThreshold, newMpThreshold, newPickupRange, newMapZoneCount, newMobHpLimit;
            try {
                newAttackInterval = Long.parseLong(this.attackTimeField.getString());
                newBuffDuration = Long.parseLong(this.buffTimeField.getString());
                newPauseMillis = Long.parseLong(this.pauseTextField.getString());
                newHpThreshold = Integer.parseInt(this.hpBuffField.getString());
                newMpThreshold = Integer.parseInt(this.kiBuffField.getString());
                newPickupRange = Integer.parseInt(this.pickupRangeField.getString());
                newMapZoneCount = Integer.parseInt(this.mapZoneField.getString());
                newMobHpLimit = Integer.parseInt(this.mobHpLimitField.getString());
            } catch (NumberFormatException exception) {
                // An empty or too large number changes no setting, and the form stays shown.
                return;
            }
            attackInterval = newAttackInterval;
            buffDuration = newBuffDuration;
            pauseMillis = newPauseMillis;
            AutoConfig.hpThreshold = newHpThreshold;
            AutoConfig.mpThreshold = newMpThreshold;
            AutoConfig.pickupRange = newPickupRange;
            AutoConfig.mapZoneCount = newMapZoneCount;
            AutoConfig.mobHpLimit = newMobHpLimit;
            AutoConfig.autoMessages = this.chatTextField.getString();
            AutoConfig.nameFilter = this.bossNameField.getString();
            // Takes the first selected option: 0 if the first is selected, else 1 if the second
            // is, else 2.
            AutoConfig.attackFilter[1] = attackModeGroup.isSelected(0) ? 0 : (attackModeGroup.isSelected(1) ? 1 : 2);
            AutoConfig.toggles[11] = otherOptionsGroup.isSelected(0);
            AutoConfig.toggles[12] = otherOptionsGroup.isSelected(1);
            AutoConfig.toggles[14] = otherOptionsGroup.isSelected(2);
            AutoConfig.toggles[13] = otherOptionsGroup.isSelected(3);
            AutoConfig.toggles[1] = otherOptionsGroup.isSelected(4);
            // Record layout: three longs, six ints, two UTF strings, then five booleans.
            try {
                outputBuffer = new ByteArrayOutputStream();
                outputStream = new DataOutputStream(outputBuffer);
                outputStream.writeLong(attackInterval);
                outputStream.writeLong(buffDuration);
                outputStream.writeLong(pauseMillis);
                outputStream.writeInt(AutoConfig.hpThreshold);
                outputStream.writeInt(AutoConfig.mpThreshold);
                outputStream.writeInt(AutoConfig.pickupRange);
                outputStream.writeInt(AutoConfig.mapZoneCount);
                outputStream.writeInt(AutoConfig.mobHpLimit);
                outputStream.writeInt(AutoConfig.attackFilter[1]);
                outputStream.writeUTF(AutoConfig.autoMessages);
                outputStream.writeUTF(AutoConfig.nameFilter);
                outputStream.writeBoolean(AutoConfig.toggles[11]);
                outputStream.writeBoolean(AutoConfig.toggles[12]);
                outputStream.writeBoolean(AutoConfig.toggles[14]);
                outputStream.writeBoolean(AutoConfig.toggles[13]);
                outputStream.writeBoolean(AutoConfig.toggles[1]);
                outputStream.flush();
                outputStream.close();
                outputBuffer.flush();
                // Opening with true creates the store when it does not exist.
                recordStore = RecordStore.openRecordStore("Orion_CBRO_DataBase", true);
                dataBuffer = outputBuffer.toByteArray();
                outputBuffer.close();
                // The first save adds the record, which becomes record 1 in a new store; later
                // saves overwrite record 1, the id the static initializer reads.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(dataBuffer, 0, dataBuffer.length);
                } else {
                    recordStore.setRecord(1, dataBuffer, 0, dataBuffer.length);
                }
                recordStore.closeRecordStore();
            } catch (Exception exception) {
                GameCanvas.showMessage(Strings.settingsNotSaved);
            }
            // The in-memory settings were already changed, so they take effect even when saving
            // fails; the game screen then shows that they were not saved.
            Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
        }
        // Cancel returns to the game screen without parsing or saving anything.
        if (command == this.cancelCommand) {
            Display.getDisplay(main.GameMidlet.midlet).setCurrent(GameCanvas.gameScreen);
        }
    }

    static {
        // Defaults are set before reading. An empty store keeps all of them, and a read that fails
        // partway keeps the values read so far plus the defaults for the rest.
        attackInterval = 600L;
        buffDuration = 0L;
        pauseMillis = 4000L;
        AutoConfig.hpThreshold = 100;
        AutoConfig.mpThreshold = 100;
        AutoConfig.pickupRange = 100;
        AutoConfig.mapZoneCount = 20;
        AutoConfig.mobHpLimit = 20000;
        AutoConfig.attackFilter[1] = 1;
        AutoConfig.autoMessages = "Moder: Orion";
        AutoConfig.nameFilter = "Kuku";
        try {
            recordStore = RecordStore.openRecordStore("Orion_CBRO_DataBase", true);
            // Fields are read in exactly the order commandAction writes them.
            if (recordStore.getNumRecords() != 0) {
                inputBuffer = new ByteArrayInputStream(recordStore.getRecord(1));
                inputStream = new DataInputStream(inputBuffer);
                attackInterval = inputStream.readLong();
                buffDuration = inputStream.readLong();
                pauseMillis = inputStream.readLong();
                AutoConfig.hpThreshold = inputStream.readInt();
                AutoConfig.mpThreshold = inputStream.readInt();
                AutoConfig.pickupRange = inputStream.readInt();
                AutoConfig.mapZoneCount = inputStream.readInt();
                AutoConfig.mobHpLimit = inputStream.readInt();
                AutoConfig.attackFilter[1] = inputStream.readInt();
                AutoConfig.autoMessages = inputStream.readUTF();
                AutoConfig.nameFilter = inputStream.readUTF();
                AutoConfig.toggles[11] = inputStream.readBoolean();
                AutoConfig.toggles[12] = inputStream.readBoolean();
                AutoConfig.toggles[14] = inputStream.readBoolean();
                AutoConfig.toggles[13] = inputStream.readBoolean();
                AutoConfig.toggles[1] = inputStream.readBoolean();
            }
            // Any exception from opening or reading is discarded; the settings then hold whatever
            // was set before it.
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }
}
