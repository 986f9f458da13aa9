/*
 * Lets the player pick an item from the engine's item list and raise its level by paying
 * resources, gold and points. Input has two paths. onKeyEvent stores the current key flag, and on
 * the flag for code -6 or -7 it confirms or steps back. render draws the list, description, slider
 * and stage dialog, then acts on the stored flag: flag 4 moves up, 8 moves down, 16 confirms. Work
 * advances through stage: 0 is the list, 1 is the cost or notice dialog, and 2 is the result.
 * applyUpgrade moves between stages and does the charging. render recomputes affordable every
 * stage-1 frame, and applyUpgrade reads it when the player confirms. After each handled key,
 * resetInput clears the key queue and the stored flags so one press acts once.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for upgrading player equipment.
 */
public final class UpgradeScreen implements Screen {
    /**
     * Last key state recorded by onKeyEvent; render acts on it after drawing and resetInput clears
     * it so one press acts once.
     */
    private int lastKey;
    /**
     * Shared MainScene overlay; it paints the frame, text and dialogs and receives every key
     * through setPendingKey.
     */
    private MessageOverlay menu;
    private boolean hidden;
    /**
     * Absolute index into the engine item list.
     */
    private int selectedIndex;
    /**
     * Index of the first visible row; rows scrollOffset through scrollOffset + 4 are drawn.
     */
    private int scrollOffset;
    private int itemCount;
    private StringBuffer descriptionBuffer;
    /**
     * True when the stage-1 dialog shows costs; false for itemType 1, which gets a plain notice
     * instead.
     */
    private boolean purchasing;
    private boolean affordable;
    /**
     * statId through itemType are filled from the selected item in render and applyUpgrade before
     * stage 1 uses them.
     */
    private int statId;
    private int requiredCount;
    private int goldCost;
    private String statLabel;
    private int pointCost;
    private int itemLevel;
    private int itemType;
    private InventoryItem selectedItem;
    /**
     * 0 list, 1 cost or notice dialog, 2 result dialog.
     */
    private int stage;

    public UpgradeScreen() {
        this.descriptionBuffer = new StringBuffer();
        this.requiredCount = 0;
        // Replaced by applyUpgrade before the first cost dialog, since stage 0 recomputes it.
        this.goldCost = 200;
        this.pointCost = 0;
        this.itemLevel = 0;
        this.itemType = 0;
        this.selectedItem = null;
        this.menu = MainScene.menu;
    }

    /**
     * Draws everything first. It then refreshes the selected item's data and only then handles the
     * key, so a move takes effect on screen next frame.
     */
    public final void render(Graphics g) {
        int arrow = 0;
        this.menu.paintHeaderScreen(g);
        BattleScreen.hudSprites.draw(g, 117, 6, 75, 0);
        while (arrow < 2) {
            BattleScreen.hudSprites.draw(g, 117 + arrow * 20, 14, arrow + 104, 0);
            ++arrow;
        }
        BattleScreen.hudSprites.draw(g, 94, 12, 44, 0);
        BattleScreen.hudSprites.draw(g, 179, 12, -2147483604, 0);
        String name = null;
        itemCount = MessageOverlay.getEngine().items.size();
        int listTop = menu.listY + 15;
        int icon = 0;
        int fillColor = 0;
        int outlineColor = 0;
        try {
            int index = scrollOffset;
            // At most five rows. Row y is listTop + (index - scrollOffset) * 30; e.g. listTop 100,
            // scrollOffset 3, index 5 gives 160.
            while (index < Math.min(scrollOffset + 5, itemCount)) {
                name = MessageOverlay.getEngine().items.get(index).name;
                icon = MessageOverlay.getEngine().items.get(index).iconIndex + 8;
                // The colour variables live outside the loop, so a type other than 1-4 reuses the
                // previous row's colours, or 0 on the first row.
                switch (MessageOverlay.getEngine().items.get(index).itemType) {
                    case 1: {
                        outlineColor = 82715;
                        fillColor = 16248265;
                        break;
                    }
                    case 2: {
                        outlineColor = 82715;
                        fillColor = 64776;
                        break;
                    }
                    case 3: {
                        outlineColor = 468613;
                        fillColor = 3842047;
                        break;
                    }
                    case 4: {
                        outlineColor = 6752104;
                        fillColor = 16728575;
                        break;
                    }
                }
                // The selected row differs only by the filled rectangle behind it; both branches
                // then draw the same icon, name and level.
                if (index == selectedIndex) {
                    g.setColor(11171649);
                    g.fillRect(17, listTop + (index - scrollOffset) * 30 - 2, 196, 30);
                    BattleScreen.hudSprites.draw(g, 23, listTop + (index - scrollOffset) * 30, 71, 0);
                    // Equipped items get a filled square behind the icon and have their name
                    // wrapped in bracket characters.
                    if (MessageOverlay.getEngine().items.get(index).equipped) {
                        g.setColor(16456961);
                        g.fillRect(25, listTop + (index - scrollOffset) * 30 + 2, 20, 20);
                        name = new StringBuffer().append("\u3010 ").append(name).append(" \u3011").toString();
                    }
                    BattleScreen.skillIcons.draw(g, 26, listTop + (index - scrollOffset) * 30 + 3, icon, 0);
                    Draw.drawText(g, name, 56, listTop + (index - scrollOffset) * 30 + 3, 20, outlineColor, fillColor);
                    if (MessageOverlay.getEngine().items.get(index).level > 0) {
                        // Level text starts six character widths right of the name's start.
                        Draw.drawText(g, new StringBuffer().append(MessageOverlay.getEngine().items.get(index).level).append(MainScene.strings[145]).toString(), 56 + MainScene.charWidth * 6, listTop + (index - scrollOffset) * 30 + 3, 20, outlineColor, fillColor);
                    }
                } else {
                    BattleScreen.hudSprites.draw(g, 23, listTop + (index - scrollOffset) * 30, 71, 0);
                    if (MessageOverlay.getEngine().items.get(index).equipped) {
                        g.setColor(16456961);
                        g.fillRect(25, listTop + (index - scrollOffset) * 30 + 2, 20, 20);
                        name = new StringBuffer().append("\u3010 ").append(name).append(" \u3011").toString();
                    }
                    BattleScreen.skillIcons.draw(g, 26, listTop + (index - scrollOffset) * 30 + 3, icon, 0);
                    Draw.drawText(g, name, 56, listTop + (index - scrollOffset) * 30 + 3, 20, outlineColor, fillColor);
                    if (MessageOverlay.getEngine().items.get(index).level > 0) {
                        Draw.drawText(g, new StringBuffer().append(MessageOverlay.getEngine().items.get(index).level).append(MainScene.strings[145]).toString(), 56 + MainScene.charWidth * 6, listTop + (index - scrollOffset) * 30 + 3, 20, outlineColor, fillColor);
                    }
                }
                ++index;
            }
            InventoryItem item;
            if (itemCount != 0 && (item = MessageOverlay.getEngine().items.get(selectedIndex)) != null) {
                // Using capacity() as the end clears the whole buffer, because StringBuffer.delete
                // caps the end at the current length.
                descriptionBuffer.delete(0, descriptionBuffer.capacity());
                // The &-codes are markup passed through to paintScrollingText, and the item type
                // chooses the opening code.
                switch (item.itemType) {
                    case 1: {
                        descriptionBuffer.append("&2");
                        break;
                    }
                    case 2: {
                        descriptionBuffer.append("&3");
                        break;
                    }
                    case 3: {
                        descriptionBuffer.append("&4");
                        break;
                    }
                    case 4: {
                        descriptionBuffer.append("&5");
                        break;
                    }
                }
                if (item.equipped) {
                    descriptionBuffer.append(item.name).append("  ").append(MainScene.strings[146]).append("&n").append("&d");
                } else {
                    descriptionBuffer.append(item.name).append("&n").append("&d");
                }
                int bonus = 0;
                // statType picks which base stat and label appear, with the level bonus added only
                // when nonzero, e.g. base 12 and bonus 3 show as label:12+3.
                switch (item.statType) {
                    case 1: {
                        bonus = item.getBonus(item.level, 1);
                        descriptionBuffer.append(MainScene.strings[77]).append(":").append(item.baseStat1);
                        if (bonus != 0) {
                            descriptionBuffer.append("+").append(bonus);
                        }
                        break;
                    }
                    case 2: {
                        bonus = item.getBonus(item.level, 2);
                        descriptionBuffer.append(MainScene.strings[78]).append(":").append(item.baseStat2);
                        if (bonus != 0) {
                            descriptionBuffer.append("+").append(bonus);
                        }
                        break;
                    }
                    case 3: {
                        bonus = item.getBonus(item.level, 3);
                        descriptionBuffer.append(MainScene.strings[79]).append(":").append(item.baseStat3);
                        if (bonus != 0) {
                            descriptionBuffer.append("+").append(bonus);
                        }
                        break;
                    }
                    case 4: {
                        bonus = item.getBonus(item.level, 4);
                        descriptionBuffer.append(MainScene.strings[80]).append(":").append(item.baseStat4);
                        if (bonus != 0) {
                            descriptionBuffer.append("+").append(bonus);
                        }
                        break;
                    }
                }
                descriptionBuffer.append(" ").append("&n").append(MainScene.strings[151]).append(':').append(item.price).append("&n");
                switch (item.itemType) {
                    case 1: {
                        descriptionBuffer.append("&2");
                        break;
                    }
                    case 2: {
                        descriptionBuffer.append("&3");
                        break;
                    }
                    case 3: {
                        descriptionBuffer.append("&4");
                        break;
                    }
                    case 4: {
                        descriptionBuffer.append("&5");
                        break;
                    }
                }
                // Each nonzero fixed bonus gets its own line, so an item with no bonuses adds no
                // lines here.
                if (item.bonus1 != 0) {
                    descriptionBuffer.append(MainScene.strings[77]).append("+").append(item.bonus1).append("&n");
                }
                if (item.bonus2 != 0) {
                    descriptionBuffer.append(MainScene.strings[78]).append("+").append(item.bonus2).append("&n");
                }
                if (item.bonus3 != 0) {
                    descriptionBuffer.append(MainScene.strings[79]).append("+").append(item.bonus3).append("&n");
                }
                if (item.bonus4 != 0) {
                    descriptionBuffer.append(MainScene.strings[80]).append("+").append(item.bonus4).append("&n");
                }
                descriptionBuffer.append(" ").append("&n").append("&d").append(item.description);
                menu.paintScrollingText(g, descriptionBuffer.toString(), 245, 20, 70, 200);
            }
        } catch (IOException e) {
        }
        // At least 1 is passed as the last index, even when the list holds 0 or 1 items.
        menu.paintSlider(g, menu.buttonX - 80, menu.panelGap, selectedIndex, Math.max(itemCount - 1, 1));
        switch (stage) {
            case 1: {
                // Three cost lines, resources, gold and points, each drawn in the first colour
                // pair when short and the second when met. The first line sets affordable, and the
                // next two can only clear it, so it stays true only if all three are met.
                if (purchasing) {
                    MessageOverlay.paintFooterBar(g, 3, 27, 165, true);
                    Draw.drawText(g, MainScene.strings[156], 160, 32, 17, 1314051, 16775472);
                    if (MessageOverlay.getEngine().resources.get(statId) < requiredCount) {
                        String countText = new StringBuffer().append(MessageOverlay.getEngine().resources.get(statId)).append("/").append(requiredCount).toString();
                        Draw.drawText(g, statLabel, 154, 27 + MainScene.lineSpacing + 10, 24, 0, 16711680);
                        Draw.drawText(g, ": ", 160, 27 + MainScene.lineSpacing + 10, 17, 0, 16711680);
                        Draw.drawText(g, countText, 160 + MainScene.charWidth, 27 + MainScene.lineSpacing + 10, 20, 0, 16711680);
                        affordable = false;
                    } else {
                        // When met, the line shows required/required rather than the amount held,
                        // e.g. holding 5 of 3 shows 3/3.
                        String countText = new StringBuffer().append(requiredCount).append("/").append(requiredCount).toString();
                        Draw.drawText(g, statLabel, 154, 27 + MainScene.lineSpacing + 10, 24, 0, 16777215);
                        Draw.drawText(g, ": ", 160, 27 + MainScene.lineSpacing + 10, 17, 0, 16777215);
                        Draw.drawText(g, countText, 160 + MainScene.charWidth, 27 + MainScene.lineSpacing + 10, 20, 0, 16777215);
                        affordable = true;
                    }
                    if (MessageOverlay.getEngine().gold < goldCost) {
                        String goldText = new StringBuffer().append(MessageOverlay.getEngine().gold).append("/").append(goldCost).toString();
                        Draw.drawText(g, MainScene.strings[157], 154, 27 + 2 * MainScene.lineSpacing + 10, 24, 0, 16711680);
                        Draw.drawText(g, ": ", 160, 27 + 2 * MainScene.lineSpacing + 10, 17, 0, 16711680);
                        Draw.drawText(g, goldText, 160 + MainScene.charWidth, 27 + 2 * MainScene.lineSpacing + 10, 20, 0, 16711680);
                        affordable = false;
                    } else {
                        String goldText = new StringBuffer().append(goldCost).append("/").append(goldCost).toString();
                        Draw.drawText(g, MainScene.strings[157], 154, 27 + 2 * MainScene.lineSpacing + 10, 24, 0, 16777215);
                        Draw.drawText(g, ": ", 160, 27 + 2 * MainScene.lineSpacing + 10, 17, 0, 16777215);
                        Draw.drawText(g, goldText, 160 + MainScene.charWidth, 27 + 2 * MainScene.lineSpacing + 10, 20, 0, 16777215);
                        if (affordable) {
                            affordable = true;
                        } else {
                            affordable = false;
                        }
                    }
                    String pointText;
                    if (MessageOverlay.getEngine().points < pointCost) {
                        pointText = new StringBuffer().append(pointCost).append("").toString();
                        Draw.drawText(g, MainScene.strings[158], 154, 37 + 3 * MainScene.lineSpacing, 24, 0, 16711680);
                        Draw.drawText(g, ": ", 160, 37 + 3 * MainScene.lineSpacing, 17, 0, 16711680);
                        Draw.drawText(g, pointText, 160 + MainScene.charWidth, 37 + 3 * MainScene.lineSpacing, 20, 0, 16711680);
                        affordable = false;
                    } else {
                        pointText = new StringBuffer().append(pointCost).append("").toString();
                        Draw.drawText(g, MainScene.strings[158], 154, 37 + 3 * MainScene.lineSpacing, 24, 0, 16777215);
                        Draw.drawText(g, ": ", 160, 37 + 3 * MainScene.lineSpacing, 17, 0, 16777215);
                        Draw.drawText(g, pointText, 160 + MainScene.charWidth, 37 + 3 * MainScene.lineSpacing, 20, 0, 16777215);
                        if (affordable) {
                            affordable = true;
                        } else {
                            affordable = false;
                        }
                    }
                    if (!(purchasing)) {
                        affordable = false;
                    }
                    Draw.drawText(g, pointText, 160, 537 + 2 * MainScene.lineSpacing, 17, 0, 16777215);
                    Draw.drawWrappedText(g, MainScene.strings[159], 0, 4, 13, 47 + 3 * MainScene.lineSpacing + 10, 275, AppDisplay.getInstance().canvas.getHeight(), false, 16777215, 16777215);
                    break;
                }
                // itemType 1 items reach stage 1 with purchasing false and get this fixed two-line
                // dialog.
                MessageOverlay.paintTwoLineDialog(g, MainScene.strings[38], MainScene.strings[152]);
                break;
            }
            case 2: {
                // Chooses the result dialog from affordable as left by the last stage-1 frame,
                // which is what applyUpgrade used to decide whether to charge.
                if (!(affordable)) {
                    MessageOverlay.paintTwoLineDialog(g, MainScene.strings[38], MainScene.strings[153]);
                } else {
                    MessageOverlay.paintTwoLineDialog(g, MainScene.strings[154], MainScene.strings[155]);
                    break;
                }
                break;
            }
        }

        // The key is copied before the selection refresh so the handling below uses the state from
        // onKeyEvent.
        int key = lastKey;
        // Re-read every frame so applyUpgrade always works on the row under the cursor. statId and
        // statLabel keep their old values for types outside 2-4.
        itemCount = MessageOverlay.getEngine().items.size();
        if (itemCount > 0) {
            try {
                selectedItem = MessageOverlay.getEngine().items.get(selectedIndex);
                itemLevel = MessageOverlay.getEngine().items.get(selectedIndex).level;
                itemType = MessageOverlay.getEngine().items.get(selectedIndex).itemType;
                itemCount = MessageOverlay.getEngine().items.size();
                switch (itemType) {
                    case 2: {
                        // statId is the key into the engine's resources list for the resource this
                        // item type consumes.
                        statId = 2004;
                        statLabel = MainScene.strings[93];
                        break;
                    }
                    case 3: {
                        statId = 2005;
                        statLabel = MainScene.strings[94];
                        break;
                    }
                    case 4: {
                        statId = 2006;
                        statLabel = MainScene.strings[95];
                        break;
                    }
                }
            } catch (IOException e) {
            }
        }

        switch (key) {
            case 4: {
                // Flag 4 moves to the previous row, clamped at 0. The window scrolls up one row
                // when the selection rises above it.
                --selectedIndex;
                if (selectedIndex <= 0) {
                    selectedIndex = 0;
                }

                if (selectedIndex < scrollOffset) {
                    --scrollOffset;
                }

                // Clearing input here stops the same flag from repeating the move next frame.
                resetInput();
                menu.resetScroll();
                break;
            }
            case 8: {
                // Flag 8 moves to the next row, clamped to the last item. With an empty list this
                // gives -1, which the next check raises to 0.
                ++selectedIndex;
                if (selectedIndex >= itemCount) {
                    selectedIndex = itemCount - 1;
                }

                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }

                // The window scrolls when the selection passes its fifth row, e.g. offset 0 and
                // selection 5 gives offset 1.
                if (selectedIndex > scrollOffset + 4) {
                    ++scrollOffset;
                }

                resetInput();
                menu.resetScroll();
                break;
            }
            case 16: {
                // Flag 16 runs the same step as the confirm flag in onKeyEvent, but is not gated
                // by menu.canAdvance().
                applyUpgrade();
                resetInput();
                break;
            }
        }
    }

    /**
     * Each call moves stage on by one confirm. From 0 it computes costs and opens the dialog, or
     * does nothing with an empty list. From 1 it charges if affordable and shows the result. From
     * 2 it returns to the list. Other stage values do nothing.
     */
    private void applyUpgrade() {
        switch (stage) {
            default: {
                return;
            }
            case 0: {
                if (itemCount <= 0) {
                    return;
                }
                stage = 1;
                // itemType 1 goes to stage 1 with purchasing false and without computing costs.
                if (selectedItem.itemType == 1) {
                    purchasing = false;
                    return;
                }
                // Costs grow with the current level L. Required resource is L + 1, gold is (L + 1)
                // cubed, and points are price * type * 5 * (L + 1). At L = 2 with price 10 and
                // type 3 that is 3, 27 and 450.
                requiredCount = itemLevel + 1;
                goldCost = 1;
                pointCost = selectedItem.price * selectedItem.itemType * 5 * (itemLevel + 1);
                for (int step = 1; step <= 3; step++) {
                    goldCost *= itemLevel + 1;
                }
                purchasing = true;
                return;
            }
            case 1: {
                if (!(purchasing)) {
                    stage = 0;
                    return;
                }
                // Stage 2 is entered whether or not the purchase goes through; only an affordable
                // purchase charges anything and raises the level.
                stage = 2;
                if (affordable) {
                    selectedItem.level++;
                    MessageOverlay.getEngine().items.setItem(selectedItem, selectedIndex);
                    // The resource entry found for statId is lowered by requiredCount.
                    MessageOverlay.getEngine().resources.set(MessageOverlay.getEngine().resources.find(statId), MessageOverlay.getEngine().resources.get(statId) - requiredCount);
                    MessageOverlay.getEngine().gold -= goldCost;
                    MessageOverlay.getEngine().points -= pointCost;
                    // Gold is floored at 0 after the charge.
                    if (MessageOverlay.getEngine().gold <= 0) {
                        MessageOverlay.getEngine().gold = 0;
                    }

                }
                return;
            }
            case 2: {
                stage = 0;
                return;
            }
        }
    }

    /**
     * Acts only while menu.canAdvance(). The pending key is still forwarded to menu on
     * every call.
     */
    public final void onKeyEvent(KeyQueue input) {
        // Reads the latest flag rather than polling the queue. After resetInput this is 0 until a
        // new key arrives.
        int state = input.getState();
        lastKey = state;
        if (menu.canAdvance()) {
            // 262144 is the flag enqueueKey assigns to code -6; it confirms through applyUpgrade.
            if (lastKey == 262144) {
                applyUpgrade();
                resetInput();
            } else if (lastKey == 524288) {
                switch (stage) {
                    case 0: {
                        // Leaving closes the overlay, unpauses and resets the list to the top. The
                        // current screen is hidden unless it is a BattleScreen.
                        menu.screenId = 0;
                        MessageOverlay.setPaused(false);
                        if (!(menu.isReady)) {
                            menu.isReady = true;
                        }

                        selectedIndex = 0;
                        scrollOffset = 0;
                        if (!(AppDisplay.getInstance().currentScreen instanceof BattleScreen)) {
                            AppDisplay.getInstance().currentScreen.setHidden(true);
                        }

                        break;
                    }
                    case 1: {
                        stage = 0;
                        break;
                    }
                    case 2: {
                        stage = 0;
                        break;
                    }
                }
                resetInput();
            }
        }
        menu.setPendingKey(state);
    }

    public final void resetInput() {
        // clearAll empties the queue and its lastState, so getState returns 0 until the next key.
        KeyQueue.getInstance().clearAll();
        this.lastKey = 0;
        this.menu.pendingKey = 0;
    }

    public final void onHide() {
        // Hiding this screen opens the save screen.
        MessageOverlay.openSaveScreen();
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
