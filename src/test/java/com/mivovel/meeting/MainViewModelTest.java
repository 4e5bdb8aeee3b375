/*
 * Tests MainViewModel's two list builders on hand-made data, with no activity involved.
 * globalCapacityTypes folds rooms into one entry per room ID, and globalDataGetRoom keeps active
 * slots with their times cut to hours and minutes.
 */
package com.mivovel.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivovel.meeting.model.receive.ArrRooms;
import com.mivovel.meeting.model.receive.M_EndPointDataCapacityTypes;
import com.mivovel.meeting.model.receive.M_EndPointDataGetRoom;
import com.mivovel.meeting.model.receive.arrSlotTimes;
import com.mivovel.meeting.model.receive.slotTimes;
import com.mivovel.meeting.viewmodel.MainViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The list rules the room and time screens rest on. */
public class MainViewModelTest {
    private final MainViewModel viewModel = new MainViewModel();

    /**
     * Builds a slot whose end is 59 seconds after its start; for example, "09:00" gives 09:00:00
     * to 09:00:59. The remaining fields are fixed.
     */
    private static slotTimes slot(int id, int room, String from, boolean active) {
        return new slotTimes(id, 10, room, "2026-12-17T" + from + ":00", "2026-12-17T" + from + ":59", 1, 1, 1, 0, active);
    }

    @Test
    public void capacityTypesGroupSlotsByRoomAndSkipRoomsWithoutSlots() {
        ArrayList<ArrRooms> rooms = new ArrayList<>(Arrays.asList(
                new ArrRooms(5, "A", 10, 1, 1, new ArrayList<>(Arrays.asList(slot(1, 5, "09:00", true), slot(2, 5, "10:00", false)))),
                new ArrRooms(7, "B", 10, 1, 2, null),
                new ArrRooms(5, "A again", 10, 1, 3, new ArrayList<>(Arrays.asList(slot(3, 5, "11:00", true))))));
        // The rooms sharing ID 5 are expected to merge into one entry that keeps the first name,
        // "A", and all three slots, including the inactive one. Room 7 has no slots and is left
        // out, and the second argument comes back as the minimum capacity.
        ArrayList<M_EndPointDataCapacityTypes> grouped = viewModel.globalCapacityTypes(rooms, 3);
        assertEquals(1, grouped.size());
        assertEquals("A", grouped.get(0).getRoom_name());
        assertEquals(3, grouped.get(0).getTime().size());
        assertFalse(grouped.get(0).getTime().get(1).is_active());
        assertEquals(3, grouped.get(0).getCapacity_type_min());
    }

    @Test
    public void getRoomKeepsOnlyActiveSlotsWithTheirTimes() {
        ArrayList<arrSlotTimes> slots = new ArrayList<>(Arrays.asList(
                new arrSlotTimes(1, 10, 5, "2026-12-17T09:00:00", "2026-12-17T10:00:00", 1, 1, 1, 0, true),
                new arrSlotTimes(2, 10, 5, "2026-12-17T10:00:00", "2026-12-17T11:00:00", 1, 1, 1, 0, false)));
        // Only the active slot is kept, with its times cut from full timestamps to hours and
        // minutes; a null list gives an empty result.
        ArrayList<M_EndPointDataGetRoom> active = viewModel.globalDataGetRoom(slots);
        assertEquals(1, active.size());
        assertEquals("09:00", active.get(0).getTime_from());
        assertEquals("10:00", active.get(0).getTime_to());
        assertTrue(viewModel.globalDataGetRoom(null).isEmpty());
    }
}
